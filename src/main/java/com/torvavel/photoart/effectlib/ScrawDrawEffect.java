/*
 * Runs a brush-drawing edit session. perform() builds the undo/redo bar and a brush menu with a
 * size seek bar, routes the image's touches to a DrawView, then fills the brush list from a static
 * cache or a background task. The seek bar, the draw-type toggle and brush selection all share
 * penWidth. The view gets penWidth times the static penScale, and the bar shows penWidth minus 5.
 * Subclasses create the view in addInkCanvas, pick the first brush in addCheckPoint and commit the
 * result in drawInkCanvas. onOk commits and then releases; onCancel only releases.
 */
package com.torvavel.photoart.effectlib;

import android.app.Dialog;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;

import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.comics.MotuProgressDialog;
import com.torvavel.photoart.layout.MosaicBarLayout;
import com.torvavel.photoart.layout.MosaicUndoRedoLayout;
import com.torvavel.photoart.material.utils.ProductType;
import com.teldato.resstore.model.BaseItem;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.Analytics2;
import app.core.BaseEffect;
import app.core.BrushAdapter;
import app.core.BrushDrawState;
import app.core.BrushItem;
import app.core.CanvasOffset;
import app.core.DrawView;
import app.core.ImageEditorController;
import app.core.LayoutController;
import app.core.LayoutUtils;
import app.core.MaterialLoader;
import app.core.SeekBarBinder;
import app.core.ShaderImageRenderer;
import app.core.ShapeDrawState;

import org.json.JSONException;

public abstract class ScrawDrawEffect extends BaseEffect implements SeekBarBinder.OnSeekListener, MosaicBarLayout.MosaicTypeChangeListener, MosaicUndoRedoLayout.UndoRedoListener, BrushAdapter.BrushSelectListener {
    public ProductType productType = ProductType.MOSAIC;
    public BrushAdapter brushAdapter;
    public BrushLoadTask loadTask;
    public int selectedIndex = 0;
    public int brushId = -1;
    public DrawView drawView;
    /**
     * Static, so every instance shares it; a subclass constructor that assigns it changes the
     * scale for all of them.
     */
    public static float penScale = 1.0f;
    /**
     * Static cache that BrushLoadTask fills and the local and online loads then extend; once it is
     * non-null, perform builds the adapter from it without loading.
     */
    public static ArrayList<BrushItem> cachedBrushes;
    public int defaultPenWidth = 50;
    public MosaicBarLayout mosaicBar = null;
    public MosaicUndoRedoLayout undoRedoLayout = null;
    public CanvasOffset canvasOffset = new CanvasOffset();
    /**
     * Holds the seek value plus 5, so a seek of 0 gives 5; the view gets (int)(penWidth *
     * penScale), e.g. 50 * 0.4 = 20.
     */
    public int penWidth = 50;
    public MosaicBarLayout.DrawType drawType = MosaicBarLayout.DrawType.Image;

    public ScrawDrawEffect(LayoutController ImageEditorController) {
        super(ImageEditorController);
        mShouldDetectFace = true;
    }

    @Override
    public void undo() {
        if (getLayoutController().getMosaicHelper().firstUndo) {
            getLayoutController().getMosaicHelper().addState(drawView.bitmap, true);
        }
        getLayoutController().getMosaicHelper().undo(drawView);
    }
    @Override
    public void redo() {
        getLayoutController().getMosaicHelper().redo(drawView);
    }

    /**
     * Called while the seek bar moves; Image and Eraser map the seek value the same way, and
     * showPenSize with touching false asks the view to display the pen size at canvasOffset.
     */
    @Override
    public void update(int seek) {
        if (drawType == MosaicBarLayout.DrawType.Image) {
            penWidth = seek + 5;
            drawView.setPenWidth((int) (penWidth * penScale));
        } else if (drawType == MosaicBarLayout.DrawType.Eraser) {
            penWidth = seek + 5;
            drawView.setPenWidth((int) (penWidth * penScale));
        }

        drawView.offset = canvasOffset;
        drawView.showPenSize = true;
        drawView.touching = false;
        drawView.invalidate();
    }

    /**
     * Same width mapping as update when the drag ends, but clears showPenSize and leaves touching
     * as it is.
     */
    @Override
    public void stopUpdate(int seek, boolean status) {
        if (drawType == MosaicBarLayout.DrawType.Image) {
            penWidth = seek + 5;
            drawView.setPenWidth((int) (penWidth * penScale));
        } else if (drawType == MosaicBarLayout.DrawType.Eraser) {
            penWidth = seek + 5;
            drawView.setPenWidth((int) (penWidth * penScale));
        }
        drawView.offset = canvasOffset;
        drawView.showPenSize = false;
        drawView.invalidate();
    }

    @Override
    public boolean onOk() {
        // Commit must come before release, because release resets the screen control and clears
        // the helper's saved states.
        drawInkCanvas();
        release();
        // mShouldDetectFace is set true in the constructor, so face detection is turned back on
        // unless something clears the flag.
        if (mShouldDetectFace) {
            getScreenControl().getGestureHandler().setFaceDetection(true);
        }
        return true;
    }

    public abstract void drawInkCanvas();

    @Override
    public boolean onCancel() {
        release();
        return true;
    }

    /**
     * Shared teardown: cancels a pending brush load, resets the screen control, clears undo states
     * and removes both menu layouts.
     */
    public final void release() {
        if (null != loadTask) {
           loadTask.cancel(true);
        }
        getScreenControl().reset();
        getLayoutController().getMosaicHelper().clear();
        releaseMenuLayout();
    }

    public void releaseMenuLayout(){
        if (null != mosaicBar) {
            // Setting mosaicBar to null also tells BrushLoadTask.onPostExecute that the session
            // has ended, so it skips building the adapter.
            removeMenuLayout(mosaicBar);
            mosaicBar = null;
        }

        if (null != undoRedoLayout){
            getLayoutController().removeMosaicLayout(undoRedoLayout);
            undoRedoLayout.setOnUndoRedoListener(null);
            undoRedoLayout = null;
        }
    }

    @Override
    public void perform(String action, int brushId) {
        // Stored before perform() so that addCheckPoint can preselect this brush once the adapter
        // exists.
        this.brushId = brushId;
        perform();
        super.perform(action,brushId);
    }

    @Override
    public void perform() {
        LayoutUtils.resetLayout(getLayoutController().getActivity());
        setNewStateBack();
        // The seek bar is later started at penWidth - 5, which is defaultPenWidth; with 50 the bar
        // shows 50 and the width is 55.
        penWidth = defaultPenWidth + 5;
        getGroundImage().prepareDraw();
        addInkCanvas();

        //undo redo
        undoRedoLayout = new MosaicUndoRedoLayout(getLayoutController().getActivity(),null);
        getLayoutController().addMosaicLayout(undoRedoLayout);
        undoRedoLayout.setOnUndoRedoListener(this);
        undoRedoLayout.setVisibility(View.VISIBLE);
        // Undo and redo start disabled.
        undoRedoLayout.setUndoRedoEnabled(false, false);

        mosaicBar = new MosaicBarLayout(getLayoutController().getActivity(), null);
        // The graffiti control is made visible only for ScrawlEffect instances.
        if(this instanceof ScrawlEffect){
            mosaicBar.getmGraffiti().setVisibility(View.VISIBLE);
        }
        addMosaicMenuLayout(mosaicBar);
        mosaicBar.setOnMosaicTypeChangeListener(this);

        SeekBarBinder degreeSeekBar = new SeekBarBinder(
            mosaicBar.getDegreeBarLayout(), this, penWidth - 5);
        mosaicBar.setVisibility(View.VISIBLE);
        mosaicBar.clearSelection();
        Analytics2.init(MainApplication.getInstance());
        Analytics2.onEvent("kes", "ve_mosaic");

        // Centre of the view, moved up by the top menu height; update and stopUpdate hand this
        // point to drawView.offset.
        canvasOffset.x = ImageEditorController.viewWidth / 2;
        canvasOffset.y = (ImageEditorController.viewHeight / 2) - getGroundImage().getImageView().getContext().getResources().getDimension(R.dimen.top_menu_height);

        getGroundImage().getImageView().setOnTouchListener(drawView);
        // The first session loads brushes in the background; later ones reuse the cache, which may
        // already hold local and online brushes.
        if (cachedBrushes == null) {
            prepareDataAsync();
        } else {
            setupBrushAdapter(cachedBrushes);
        }
    }

    public void addInkCanvas() {

    }

    public void addCheckPoint(){

    }

    /**
     * Loads the bundled brushes on a worker thread. Then, on the main thread, it builds the
     * adapter and chains a local load and an online load, each appending to cachedBrushes and
     * refreshing the adapter.
     */
    public class BrushLoadTask extends AsyncTask<Object, Void, ArrayList<BrushItem>> {
        public Dialog dialog;

        @Override
        public ArrayList<BrushItem> doInBackground(Object... objects) {
            // Assigned on the worker thread, so the cache is set before onPostExecute reads it.
            cachedBrushes = loadBrushes();
            return cachedBrushes;
        }

        /**
         * scrawl_config is read as a list of resource ids, each a typed array passed with its
         * index to BrushItem. A JSONException leaves the item null, which is still added, so the
         * list keeps one entry per config index.
         */
        public final ArrayList<BrushItem> loadBrushes() {
            final ArrayList<BrushItem> brushItems = new ArrayList<>();
            TypedArray brushCollection = getLayoutController().getActivity().getResources().obtainTypedArray(R.array.scrawl_config);
            TypedArray brushArray = null;

            try {
                for (int i = 0; i < brushCollection.length(); i++) {
                    brushArray = getLayoutController().getActivity().getResources().obtainTypedArray(brushCollection.getResourceId(i, 0));
                    BrushItem scrawItem = null;
                    try {
                        scrawItem = new BrushItem(i, brushArray);
                        scrawItem.setIdKey("_id");
                        // mark type as assets
                        scrawItem.setType(BaseItem.Type.STICKER_ASSETS);
                    } catch (JSONException e) {
                        // won't handle right here
                    }
                    brushItems.add(scrawItem);
                    brushArray.recycle();
                    brushArray = null;
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();

            }
            if (brushCollection != null) {
                brushCollection.recycle();
            }

            // Non-null only when an exception left the loop after an array was obtained but before
            // it was recycled.
            if (brushArray != null) {
                brushArray.recycle();
            }
            return brushItems;
        }

        @Override
        public void onPostExecute(ArrayList<BrushItem> brushItems) {
            super.onPostExecute(brushItems);
            if (dialog != null) {
                dialog.dismiss();
            }
            // mosaicBar is null once releaseMenuLayout has run.
            if (mosaicBar == null) {
                // which means user has canceled
                return;
            }
            applyBrushList(ScrawDrawEffect.this, cachedBrushes);

            MaterialLoader.getInstance().loadLocal(MainApplication.getInstance(), new MaterialLoader.Callback<ArrayList<BrushItem>>() {
                @Override
                public void onSuccess(final ArrayList<BrushItem> loaded) {
                    // append local to cached brushes
                    cachedBrushes.addAll(loaded);

                    // apply again
                    brushAdapter.setData(cachedBrushes);

                    // The online load starts only after the local load succeeds, and both failures
                    // are silently dropped.
                    MaterialLoader.getInstance().loadOnline(MainApplication.getInstance(), "1", new MaterialLoader.Callback<ArrayList<BrushItem>>() {
                        @Override
                        public void onSuccess(ArrayList<BrushItem> remote) {
                            if (remote == null || remote.isEmpty()) {
                                return;
                            }
                            // Remote items whose unique key matches a locally loaded item are
                            // removed; bundled brushes are not compared.
                            final ArrayList<String> localIds = new ArrayList<>();
                            for (BrushItem item : loaded) {
                                localIds.add(item.getUniqueKey());
                            }

                            Iterator<BrushItem> iterator = remote.iterator();
                            while (iterator.hasNext()) {
                                BrushItem item = iterator.next();
                                if (localIds.contains(item.getUniqueKey())) {
                                    // filter out local brushes
                                    iterator.remove();
                                }
                            }

                            // The cache or adapter may be gone by the time the online result
                            // arrives; the remote brushes are then discarded.
                            if (cachedBrushes == null || brushAdapter == null) {
                                return;
                            }

                            cachedBrushes.addAll(remote);

                            // apply again
                            brushAdapter.setData(cachedBrushes);
                        }

                        @Override
                        public void onError(int errCode, Throwable exception) {
                            // won't tell user
                        }
                    });
                }

                @Override
                public void onError(int errCode, Throwable exception) {
                    // errors are ignored
                }
            });
        }

        /**
         * The loading dialog appears before the background work starts; a BadTokenException leaves
         * dialog null, so onPostExecute skips the dismiss.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = MotuProgressDialog.showLoading(getActivity());
            } catch (WindowManager.BadTokenException e) {
                // the activity window is gone, nothing to show
            }
        }
    }

    /**
     * Image calls switchToBrush only when the current state is a BrushDrawState. It sets the pen
     * width again only if the resulting state is a ShaderImageRenderer or ShapeDrawState. Any
     * other type counts as Eraser. Every path that runs syncs the seek bar to penWidth - 5.
     */
    @Override
    public void changeType(MosaicBarLayout.DrawType type) {
        if (type == MosaicBarLayout.DrawType.Image) {
            drawType = MosaicBarLayout.DrawType.Image;
            if (drawView.getmDrawState() instanceof BrushDrawState) {
                drawView.switchToBrush();
                if (drawView.getmDrawState() instanceof ShaderImageRenderer
                        || drawView.getmDrawState() instanceof ShapeDrawState) {
                    drawView.setPenWidth((int) (penWidth * penScale));
                    mosaicBar.getDegreeBarLayout().getSeekBar().setProgress(penWidth - 5);
                } else {
                    mosaicBar.getDegreeBarLayout().getSeekBar().setProgress(penWidth - 5);
                }

            }
        } else {
            drawType = MosaicBarLayout.DrawType.Eraser;
            drawView.switchToEraser();
            mosaicBar.getDegreeBarLayout().getSeekBar().setProgress(penWidth - 5);
            drawView.setPenWidth((int) (penWidth * penScale));
        }
    }

    /**
     * Ignored once mosaicBar is null; picking a brush while erasing sets drawType back to Image
     * and relies on applyBrush to set the pen brush.
     */
    @Override
    public void onBrushSelected(BrushItem scrawItem) {
        if (null != mosaicBar) {
            if (drawType == MosaicBarLayout.DrawType.Eraser) {
                drawType = MosaicBarLayout.DrawType.Image;

            }
            onBrushApplied(scrawItem);
            applyBrush(scrawItem);
        }
    }

    public void onBrushApplied(BrushItem scrawItem) {

    }

    /**
     * A null item, such as one from a config entry that failed to parse, is ignored; the current
     * penWidth is reapplied so the size carries over across brushes.
     */
    public void applyBrush(BrushItem brushItem) {
        if (brushItem == null) {
            return;
        }
        brushId = brushItem.getBrushId();
        drawView.setPenBrush(brushItem);
        mosaicBar.setCurrentBrush(brushItem);
        drawView.setPenWidth((int) (penWidth * penScale));
        mosaicBar.getDegreeBarLayout().getSeekBar().setProgress(penWidth - 5);
    }

    /**
     * addCheckPoint runs after the data and listener are set but before the adapter is attached;
     * the bar gets selectedIndex / 12 by integer division, e.g. 25 gives 2.
     */
    public final void setupBrushAdapter(ArrayList<BrushItem> brushList) {
        brushAdapter = new BrushAdapter(getActivity(), productType, getScreenControl(), getLayoutController());
        brushAdapter.setData(brushList);
        brushAdapter.setOnBrushSelectListener(this);
        addCheckPoint();
        mosaicBar.setMosaicAdapter(brushAdapter, selectedIndex / 12);
        mosaicBar.setMosaicListVisible(true);
    }

    public final void prepareDataAsync() {
        // Any unfinished earlier task is cancelled before a new one starts on the shared thread
        // pool.
        if (null != loadTask && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new BrushLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static entry used by onPostExecute; it only calls setupBrushAdapter on the given instance.
     */
    public static void applyBrushList(final ScrawDrawEffect profileHolder, final ArrayList<BrushItem> brushList) {
        profileHolder.setupBrushAdapter(brushList);
    }
}
