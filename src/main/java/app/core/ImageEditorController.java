/*
 * Turns touches on the main image into pan, zoom and rotate steps, and sends them either to the
 * main image or to the topmost sticker in the controls list. onTouch gives each event to the
 * gesture detector first. If the detector does not consume it, onTouch builds a TouchEvent, and
 * onGestureEvent works out the translation, a clamped scale step, the rotation and a pivot. It
 * passes these to handleGesture only while callbacksEnabled is true, and handleGesture hit-tests
 * through findTouchedControl. initialize must run first, because it sets mainImage, canvasLayout
 * and gestureDetector and registers the listeners; flag and crop overlays must exist before
 * touches reach code that uses them. The class also builds crop handles, draw views and bottom
 * bars, and maps the crop handles back onto the main bitmap to cut out the cropped area.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.torvavel.photoart.decoration.model.AddingDecorationEffect;
import com.torvavel.photoart.image.ImageControl;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.makeup.FaceMakeup;
import app.util.ActivityUtils;
import app.util.GeometryUtils;
import app.util.Token;

import java.util.ArrayList;

public class ImageEditorController implements View.OnTouchListener {

    /**
     * Static, so every controller instance shares them. initialize sets them from the screen width
     * and the given image height, and computeLayoutParams later overwrites both with the screen
     * size minus bars and margins.
     */
    public static int viewWidth;
    public static int viewHeight;
    public DrawView drawView;
    public RelativeLayout canvasLayout;
    public MainImageControl mainImage;
    public ImageControl previewImage;
    public Activity activity;
    public LayoutController editorHost;
    public FaceMakeup gestureHandler;
    public GestureDetector gestureDetector;
    public Boolean isActive;
    /**
     * Pointer count of the previous event. A different count starts a new gesture frame, and a
     * release resets it to 0 so that the next touch always starts fresh.
     */
    public int lastActionId;
    /**
     * firstFrame and gestureStarted are set true together when the pointer count changes. Both are
     * cleared after that first event is processed, which makes startedGesture true for exactly one
     * event per frame.
     */
    public Boolean firstFrame;
    public Boolean gestureStarted;
    /**
     * Pointer positions from the previous event. Each new event measures its deltas from these and
     * then overwrites them with its own positions.
     */
    public CanvasOffset startPointA;
    public CanvasOffset startPointB;
    public CanvasOffset prevPointA;
    public CanvasOffset prevPointB;
    /**
     * For one finger, lastPointA is the previous position and lastPointB the current one. For two
     * fingers, lastPointA and prevLastPointB are the previous pair and lastPointB and lastPointC
     * the current pair. handleGesture hit-tests lastPointA and passes A and B to the transforms.
     */
    public CanvasOffset lastPointA;
    public CanvasOffset lastPointB;
    public CanvasOffset prevLastPointB;
    public CanvasOffset lastPointC;
    public BottomBarView bottomBarView;
    public CropPanelView cropPanel;
    public Boolean keepDrawState;
    public Boolean doubleTapFlag;
    /**
     * Makes the first two-finger move after a baseline report a rotation of zero instead of an
     * angle difference.
     */
    public boolean firstGesture;
    /**
     * Flipped each time a sticker is brought to the front, and set true when the last sticker is
     * removed by the delete handle.
     */
    public boolean layerOrderChanged;
    /**
     * Finger distance and angle of the previous two-finger event. The scale step is
     * currentDistance divided by startDistance, and the rotation step is currentAngle minus
     * prevAngle.
     */
    public float startDistance;
    public double prevAngle;
    public float currentDistance;
    public double currentAngle;
    /**
     * Hit result for the current event: a control index, -1 for nothing, -2 for an overlay body,
     * -3 for the delete handle, -4 for the flip handle.
     */
    public int selectedControlIndex;
    /**
     * selectedIndex is cleared to -1 by removeControl. handleGesture copies it into savedIndex so
     * that a touch that neither hits nor moves can fall back to it.
     */
    public int selectedIndex;
    public int savedIndex;
    public OverlayView overlayView;
    public BaseEffect effectUpdater;
    public LayoutParams topParams;
    public LayoutParams bottomParams;
    public AddingDecorationEffect decorationEffect;
    /**
     * Ordered from bottom to top. The last element is drawn on top, is the default target of
     * sticker gestures, and is the first one hit-tested.
     */
    public ArrayList<ImageControl> controls = new ArrayList<ImageControl>();
    public EditorListener listener = null;
    /**
     * index of the control with which the user is
     * currently attempting to interact.
     */
    public int activeControlIndex;
    /**
     * True while the current event is a release. handleGesture then resets the per-touch flags and
     * returns early.
     */
    public Boolean endOfTouch;
    public Boolean changedFlag;
    /**
     * Set once the delete handle is hit. Together with selectedControlIndex == -3 it keeps the
     * touch in delete mode until release.
     */
    public Boolean rotateFlag;
    /**
     * Once a touch misses every control, this stays true until release, so the rest of that touch
     * keeps selectedControlIndex at -1.
     */
    public Boolean deselectFlag;
    /**
     * Set when two fingers land while a sticker is active. It is passed to ImageSticker.transform.
     */
    public Boolean scaleFlag;
    public Boolean indexRestored;
    public CropOverlay cropOverlay;
    public CropHandle[] cropHandles;
    public FlagOverlay flagOverlay;
    /**
     * Cleared at the start of every onTouch call and set only through markTouchMoved.
     */
    public Boolean touchMoved;
    /**
     * whether gestures are passed on to the controls and the flag overlay is hit-tested.
     */
    public boolean callbacksEnabled = false;
    /**
     * whether touches are hit-tested against the crop overlay.
     */
    public Boolean cropEnabled;
    /**
     * Starts true. handleGesture shows all controls once when a sticker or handle is involved, and
     * sets this back to true on release.
     */
    public Boolean accessoriesHidden;

    /**
     * Every Boolean wrapper field gets a value here, because handleGesture unboxes them in
     * conditions and a null field would throw there.
     */
    public ImageEditorController() {
        touchMoved = false;
        isActive = false;
        selectedControlIndex = -1;
        activeControlIndex = -1;
        doubleTapFlag = false;
        firstGesture = true;
        rotateFlag = false;
        deselectFlag = false;
        indexRestored = false;
        scaleFlag = false;
        changedFlag = false;
        endOfTouch = false;
        layerOrderChanged = true;
        cropEnabled = false;
        keepDrawState = false;
        accessoriesHidden = true;
        cropPanel = null;
        cropHandles = null;
        cropOverlay = null;
        flagOverlay = null;
        firstFrame = false;
        gestureStarted = false;
        lastActionId = 0;
        startPointA = new CanvasOffset();
        startPointB = new CanvasOffset();
        prevPointA = new CanvasOffset();
        prevPointB = new CanvasOffset();
        lastPointA = new CanvasOffset();
        lastPointB = new CanvasOffset();
        prevLastPointB = new CanvasOffset();
        lastPointC = new CanvasOffset();
        // The gesture handler keeps a reference to this controller, so it is built last, after all
        // fields are set.
        gestureHandler = new FaceMakeup(this);
    }

    public AddingDecorationEffect getDecorationEffect() {
        return decorationEffect;
    }

    public FaceMakeup getGestureHandler() {
        return gestureHandler;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public MainImageControl getMainImage() {
        return mainImage;
    }

    public Bitmap getMainBitmap() {
        // Before initialize there is no main image, so this returns null instead of failing.
        if (mainImage == null) return null;
        return mainImage.getDisplayBitmap();
    }

    /**
     * Has no null check, so it can only be called after initialize.
     */
    public ImageView getMainImageView() {
        return mainImage.getImageView();
    }

    public ArrayList<ImageControl> getControls() {
        return controls;
    }

    public LayoutController getHost() {
        return editorHost;
    }

    public ImageControl getPreviewImage() {
        return previewImage;
    }

    public RelativeLayout getCanvasLayout() {
        return canvasLayout;
    }

    /**
     * Null entries and null views are skipped. The listener is told even when the list is empty.
     */
    public void hideAllControls() {
        if (controls != null) {
            for (final ImageControl ic : controls) {
                if (ic != null) {
                    if (ic.getImageView() != null) {
                        ic.getImageView().setVisibility(View.GONE);
                    }
                }
            }
        }
        notifyHideAll();
    }

    /**
     * this initialization sets up the basic shared functionality
     * that is inherent to this controller.
     */
    public void initialize(LayoutController host, Bitmap mainBitmap, int imageHeight, int effectType) {
        // The main image is sized to the full screen width and the given height, not to the
        // margin-reduced size that computeLayoutParams gives.
        viewWidth = ActivityUtils.getScreenWidth();
        viewHeight = imageHeight;
        editorHost = host;
        activity = host.getActivity();
        ImageView editImage = activity.findViewById(R.id.image);
        mainImage = new MainImageControl(editImage, mainBitmap, viewWidth, viewHeight, this);

        ImageView previewImageView = activity.findViewById(R.id.previewImage);
        // The preview control starts from the main image's display bitmap. Its view is then
        // removed from the canvas at the next step, so it is not shown by default.
        previewImage = new MainImageControl(previewImageView, mainImage.getDisplayBitmap(), viewWidth, viewHeight, this);
        canvasLayout = activity.findViewById(R.id.screenLayout);
        RelativeLayout mainView = activity.findViewById(R.id.main);
        mainImage.updateLayout();
        canvasLayout.removeView(previewImage.getImageView());
        // The detector comes from the main image, so it must exist before attachTouchListeners
        // registers the double-tap listener on it.
        gestureDetector = mainImage.getGestureDetector();

        attachTouchListeners();

        decorationEffect = new AddingDecorationEffect(host);
        // A positive effectType first selects that effect in EffectManager and performs it. Zero
        // or a negative value performs the decoration effect's default.
        if (effectType > 0) {
            EffectManager.getInstance().select(effectType, true);
            decorationEffect.perform("", effectType);
        } else {
            decorationEffect.perform();
        }
    }

    public void resetSelection() {
        selectedControlIndex = -1;
        activeControlIndex = -1;
    }

    public void createFlagViews() {
        // Both handle views share one wrap-content LayoutParams and use matrix scaling, so
        // FlagOverlay can place and rotate them. handleGesture needs this overlay to exist once a
        // sticker becomes active.
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ImageView rotateHandleImageView = new ImageView(activity);

        rotateHandleImageView.setLayoutParams(iconParams);
        rotateHandleImageView.setScaleType(ScaleType.MATRIX);
        Bitmap rotateHandle = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.pe_flag_rotate_n)).getBitmap();

        ImageView closeHandleImageView = new ImageView(activity);

        closeHandleImageView.setLayoutParams(iconParams);
        closeHandleImageView.setScaleType(ScaleType.MATRIX);
        Bitmap closeHandle = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.pe_flag_close_n)).getBitmap();
        flagOverlay = new FlagOverlay(rotateHandleImageView, rotateHandle, closeHandleImageView, closeHandle, this);
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Registers this controller as the touch listener of the main image
     * and the main image as the double tap listener of the gesture detector.
     */
    public void attachTouchListeners() {
        // Any failure is printed and swallowed, so registration may stop part way. Long press is
        // disabled so that held touches are not turned into long-press events.
        try {
            mainImage.updateLayout();
            mainImage.getImageView().setOnTouchListener(this);
            gestureDetector.setOnDoubleTapListener(mainImage);
            gestureDetector.setIsLongpressEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each overlay is hidden only if it has been created. removeControl calls this after taking a
     * control out.
     */
    public void releaseOverlays() {
        if (cropOverlay != null) {
            cropOverlay.hideOverlay();
        }
        if (flagOverlay != null) {
            flagOverlay.hideOverlay();
        }
    }

    public void removeBottomBar() {
        // The field is nulled, so the next createBottomBar builds a new bar instead of resetting
        // this one.
        getCanvasLayout().removeView(bottomBarView);
        bottomBarView = null;
    }

    public void reset() {
        // The layer is cleared only when the draw view still had a bitmap, because the clear sits
        // inside that check.
        if (drawView != null) {
            if (drawView.bitmap != null) {
                drawView.bitmap.recycle();
                drawView.bitmap = null;
                if (drawView.getmDrawState() != null) {
                    if (drawView.getmDrawState().getLayer() != null) {
                        drawView.getmDrawState().getLayer().clear();
                    }
                }
            }
        }
        if (overlayView != null) {
            if (overlayView.bitmap != null) {
                overlayView.bitmap.recycle();
                overlayView.bitmap = null;
            }
        }
        drawView = null;
        overlayView = null;
        // After this the canvas holds only the main image view. Sticker views leave the layout,
        // but the controls list is left unchanged.
        canvasLayout.removeAllViews();
        if (getMainImage() != null) canvasLayout.addView(getMainImage().getImageView());
        effectUpdater = null;
    }

    public void removeChildView(final View view) {
        if (canvasLayout == null) return;
        // indexOfChild gives -1 for a view that is not a child, so removal happens only for actual
        // children.
        int count = canvasLayout.getChildCount();
        final int index = canvasLayout.indexOfChild(view);
        if (index >= 0 && index < count)
            canvasLayout.removeView(view);
    }

    public void setCropEnabled(Boolean enabled) {
        cropEnabled = enabled;
        if (!cropEnabled) {
        }
    }

    public void setKeepDrawState(Boolean state) {
        keepDrawState = state;
    }

    public void setMainBitmap(Bitmap bitmap) {
        if (mainImage == null) return;
        mainImage.setBitmap(bitmap);
    }

    public void setCallbacksEnabled(boolean callbacks) {
        this.callbacksEnabled = callbacks;
    }

    /**
     * Makes every control's view visible and then tells the listener.
     */
    public void showAllControls() {
        if (controls != null) {
            for (final ImageControl ic : controls) {
                ic.getImageView().setVisibility(View.VISIBLE);
            }
        }
        notifyShowAll();
    }

    /**
     * Adds a sticker for the given bitmap on top of the canvas and makes it the active control.
     *
     * @param bitmap       the Bitmap shown by the sticker.
     * @param customMatrix passed on to the sticker.
     * @return the new sticker, or null if bitmap is null.
     */
    public ImageSticker addImageControl(final Bitmap bitmap, boolean customMatrix) {
        if (bitmap == null) return null;
        // Vertical offset of the main image centre from half the screen height. The sticker is
        // moved down by half of it: with the centre at 900 and a screen height of 1600, the offset
        // is 100 and the sticker moves by 50.
        float diminishDelta = getMainImage().getCenter().y - ScreenUtils.getScreenHeight(activity) / 2;
        ImageView overlayImage = new ImageView(activity);
        ImageSticker imageSticker = new ImageSticker(overlayImage, bitmap, this, customMatrix);
        addToCanvas(overlayImage);
        // Appended last, so it is on top both in the list and on the canvas. The overlays then
        // attach to this new top index.
        controls.add(imageSticker);
        imageSticker.translate(0, diminishDelta / 2);
        updateOverlayIndex();
        imageSticker.refreshMatrix();
        // Clears the hit result but makes the new sticker the active one, so the next sticker
        // gesture goes to it.
        selectedControlIndex = -1;
        activeControlIndex = controls.size() - 1;
        return imageSticker;
    }

    public void updateOverlayIndex() {
        // With an empty list this does nothing. Otherwise each existing overlay attaches to the
        // topmost control.
        if (controls.size() < 1) return;
        if (cropOverlay != null)
            cropOverlay.attachToControl(controls.size() - 1);
        if (flagOverlay != null)
            flagOverlay.attachToControl(controls.size() - 1);
    }

    public CropHandle[] createCropHandles() {
        LayoutParams imageParams = new LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.crop_symbol_size), activity.getResources().getDimensionPixelSize(R.dimen.crop_symbol_size));
        // The array of five is allocated once and reused. Each call still creates new views, adds
        // them to the canvas and replaces the handle objects.
        if (cropHandles == null) {
            cropHandles = new CropHandle[5];
        }
        //corner crop handles
        for (int i = 0; i < 4; i++) {
            // Indices 0 to 3 are the corner handles and use drawable type 2. Index 4 is the middle
            // handle and uses type 3. All of them share one square LayoutParams of
            // crop_symbol_size.
            ImageView handleImageView = new ImageView(activity);
            handleImageView.setLayoutParams(imageParams);
            Bitmap image = loadCropDrawable(2);
            cropHandles[i] = new CropHandle(handleImageView, image, this);
            getCanvasLayout().addView(handleImageView);
        }
        //mid crop handle
        ImageView handleImageView = new ImageView(activity);
        handleImageView.setLayoutParams(imageParams);
        Bitmap image = loadCropDrawable(3);
        cropHandles[4] = new CropHandle(handleImageView, image, this);
        getCanvasLayout().addView(handleImageView);
        return cropHandles;
    }

    public void markTouchMoved() {
        touchMoved = true;
    }

    public CropPanelView createCropPanel() {
        // The panel instance is reused, but it is added to the canvas on every call.
        // computeLayoutParams also updates the static view size.
        if (cropPanel == null) {
            cropPanel = new CropPanelView(activity);
        }
        cropPanel.setController(this);
        cropPanel.setVisibility(View.VISIBLE);
        LayoutParams panelParams = computeLayoutParams();
        cropPanel.setLayoutParams(panelParams);
        getCanvasLayout().addView(cropPanel);
        return cropPanel;
    }

    /**
     * Routes a processed gesture either to the main image or to the selected sticker.
     */
    public final void handleGesture(final float translateX, final float translateY, final float scale,
                                    final Boolean startedGesture, final int handCount, final TouchEvent event,
                                    final CanvasOffset pivotPoint, double rotation) {
        // Hit-testing uses lastPointA, which for one finger is the previous position, not the
        // current one.
        selectedControlIndex = findTouchedControl(lastPointA);
        if (selectedControlIndex == -1) {
            if (touchMoved && !rotateFlag)
                notifySingleTap(selectedControlIndex);
        }
        // savedIndex is captured only until it is restored in this touch. It becomes the selection
        // only when nothing was hit and the touch did not move.
        if (indexRestored == false) savedIndex = selectedIndex;
        if (selectedControlIndex == -1 && touchMoved == false && savedIndex >= 0) {
            selectedControlIndex = savedIndex;
            indexRestored = true;
        }
        // deselectFlag keeps a missed touch deselected for every later event of that touch.
        if (selectedControlIndex == -1) deselectFlag = true;
        if (deselectFlag) selectedControlIndex = -1;
        // rotateFlag and the value -3 keep each other set, so a touch that hits the delete handle
        // stays in that mode until release.
        if (rotateFlag) selectedControlIndex = -3;
        if (selectedControlIndex == -3) rotateFlag = true;
        // Accessories are shown at most once per touch, because accessoriesHidden goes back to
        // true only on release.
        if (accessoriesHidden && (selectedControlIndex >= 0 || rotateFlag || doubleTapFlag)) {
            accessoriesHidden = false;
            showAllControls();
        }
        // On release, the per-touch flags are reset. A moved miss hides the flags unless
        // keepDrawState is set. A moved delete-handle touch removes the topmost control, and a
        // moved flip-handle touch re-orients the topmost bitmap. The method then returns without
        // moving anything.
        if (endOfTouch) {
            accessoriesHidden = true;
            scaleFlag = doubleTapFlag = rotateFlag = deselectFlag = indexRestored = false;
            if (selectedControlIndex == -1 && touchMoved && controls.size() > 0) {
                if (!keepDrawState)
                    flagOverlay.hideFlags();
            }
            if (selectedControlIndex == -3 && touchMoved && controls.size() > 0) {
                controls.get(controls.size() - 1).getImageView().getImageMatrix();
                removeControl(controls.size() - 1);
                if (controls.size() == 0) layerOrderChanged = true;
            }
            //perform rotation
            if (selectedControlIndex == -4 && touchMoved && controls.size() > 0) {
                final ImageControl ic = controls.get(controls.size() - 1);
                // The control's bitmap is replaced with the result of ImageUtils.applyOrientation,
                // and the view is invalidated from outside the UI thread path so it redraws.
                ic.setBitmap(ImageUtils.applyOrientation(Token.THIRD, ic.getDisplayBitmap()));
                ic.postInvalidateView();
            }
            mainImage.onGestureEnd();
            return;
        }
        if (endOfTouch && activeControlIndex >= 0)
            showAllControls();
        // Only the first event of a frame changes the active control. A hit on the overlay body
        // with a sticker active switches to overlay-driven transforms, a miss clears the active
        // control, and a control hit makes that control active.
        if (startedGesture) {
            if (selectedControlIndex == -2 && activeControlIndex >= 0)
                doubleTapFlag = true;
            if (selectedControlIndex == -1) activeControlIndex = -1;
            if (selectedControlIndex >= 0) activeControlIndex = selectedControlIndex;
        }
        // The main image is moved when nothing was hit or two fingers are down, unless overlay
        // transforms are already on.
        if ((selectedControlIndex == -1 || handCount == 2) && !doubleTapFlag) {
            if (handCount == 2) {
                // Two fingers on an active sticker only set scaleFlag and doubleTapFlag here. The
                // sticker itself starts scaling and rotating from the next event on.
                if (activeControlIndex >= 0) {
                    scaleFlag = true;
                    doubleTapFlag = true;
                } else {
                    // Without an active sticker, two fingers zoom and pan the main image around
                    // the midpoint pivot.
                    mainImage.applyGesture(translateX, translateY, scale, false, lastPointA, lastPointB, pivotPoint);
                }
            }
            if (handCount == 1) {
                //we drag the image around when we're not touching an accessory
                mainImage.applyGesture(translateX, translateY, 1f, false, lastPointA, lastPointB, null);
            }
        } else {
            //~value of -1 represents NO item selected (index offset value)
            if (activeControlIndex == -1) activeControlIndex = controls.size() - 1;
            if (doubleTapFlag) {
                ((ImageSticker) controls.get(activeControlIndex)).
                        transform(translateX, translateY, scale, true, lastPointA, lastPointB, scaleFlag, rotation);
            } else {
                // The active index is clamped to the top of the list, and the method returns when
                // the list is empty. A lower sticker is moved to the end of the list and brought
                // to the front so that the list order and the view order stay matched: [A,B,C]
                // with index 0 becomes [B,C,A] with index 2.
                final int topIndex = controls.size();
                if (activeControlIndex >= topIndex || activeControlIndex < 0) {
                    activeControlIndex = topIndex - 1; //set this to the absolute topmost
                }
                if (activeControlIndex < 0) return;
                final ImageSticker nextSticker = (ImageSticker) controls.get(activeControlIndex);
                //bring selected sticker to top.
                if (activeControlIndex != topIndex - 1) {
                    layerOrderChanged = !layerOrderChanged;
                    controls.remove(activeControlIndex);
                    controls.add(nextSticker);
                    nextSticker.imageView.bringToFront();
                }
                activeControlIndex = topIndex - 1;
                //get sticker that's placed at top of layers.
                final ImageSticker sticker = (ImageSticker) controls.get(activeControlIndex);
                // A plain drag moves and scales the top sticker but passes no rotation. The
                // listener hears of it only when the event reports a change.
                sticker.transformAround(translateX, translateY, scale, false, lastPointA, lastPointB);
                if (event.hasChanged()) {
                    notifyControlChanged(sticker);
                }
                if (endOfTouch) {
                    mainImage.onGestureEnd();
                }
            }
        }
        if (activeControlIndex >= 0) {
            // Needs flagOverlay to exist, since it is used here without a null check.
            flagOverlay.attachToControl(activeControlIndex);
        }
    }

    public DrawView createDecorationView() {
        // Sized by computeLayoutParams and given the main image's matrix so that drawing lines up
        // with the image. It is added on top of the existing children.
        LayoutParams layoutParams = computeLayoutParams();
        drawView = new DrawView(activity, true, editorHost);
        drawView.setLayoutParams(layoutParams);
        Matrix matrix = mainImage.getMatrix();

        drawView.setImageMatrix(matrix);
        addToCanvas(drawView);

        return drawView;
    }

    public void notifyEffectUpdate(int effectType) {
        // Does nothing until startEffect has set effectUpdater.
        if (effectUpdater != null) {
            effectUpdater.updateView("", effectType);
        }
    }

    public DrawView createDrawViews() {
        LayoutParams layoutParams = computeLayoutParams();
        drawView = new DrawView(activity, false, editorHost);
        drawView.setLayoutParams(layoutParams);
        Matrix matrix = mainImage.getMatrix();

        drawView.setImageMatrix(matrix);
        // Both views share the same LayoutParams and matrix. The overlay is added before the draw
        // view, so the draw view sits above it.
        overlayView = new OverlayView(activity, false, editorHost);

        overlayView.setLayoutParams(layoutParams);
        overlayView.setImageMatrix(matrix);
        addToCanvas(overlayView);
        addToCanvas(drawView);

        return drawView;
    }

    public void onGestureEvent(final TouchEvent event) {
        Boolean startedGesture;
        // A change in pointer count, such as a second finger going down (1 to 2), starts a new
        // frame.
        if (event.pointerCount != lastActionId) {
            lastActionId = event.pointerCount;
            firstFrame = true;
            gestureStarted = firstFrame;
        }
        float project_x = 0, project_y = 0;
        //scale step per event is clamped to [0.952381, 1.05]
        float touchScale = 1;
        double touchRotate = 1;
        CanvasOffset pivotPoint = null;
        // A release zeroes lastActionId, so the next event starts a new frame whatever its pointer
        // count.
        if (event.released) {
            lastActionId = 0;
            endOfTouch = true;
        } else {
            endOfTouch = false;
        }
        if (event.pointerCount == 1) {
            // On the first frame only the position is recorded and the delta stays zero. After
            // that the delta is current minus previous: (100,200) to (110,195) gives (10,-5).
            if (firstFrame) startPointA.set(event.first);
            else {
                project_x = event.first.x - startPointA.x;
                project_y = event.first.y - startPointA.y;
            }
            lastPointA.set(startPointA);
            lastPointB.set(event.first);
            startPointA.set(event.first);
        } else {
            // On the first two-finger frame, both points plus the baseline distance and angle are
            // recorded, and the scale step stays 1.
            if (gestureStarted) {
                firstGesture = true;
                startPointA.set(event.first);
                startPointB.set(event.second);
                startDistance = CanvasOffset.distance(startPointA, startPointB);
                prevAngle = GeometryUtils.angleBetween(startPointA.x, startPointA.y, startPointB.x, startPointB.y);
            } else {
                prevPointA.set(event.first);
                prevPointB.set(event.second);
                currentDistance = CanvasOffset.distance(prevPointA, prevPointB);
                currentAngle = GeometryUtils.angleBetween(prevPointA.x, prevPointA.y, prevPointB.x, prevPointB.y);
                // Rotation is incremental, because prevAngle is replaced after each event. The
                // first move after a baseline reports 0.
                if (firstGesture) {
                    firstGesture = false;
                    touchRotate = 0.0;
                } else
                    touchRotate = currentAngle - prevAngle;
                // Scale is computed only when the fingers are more than 20 px apart. It is the
                // ratio to the previous distance, clamped to [1/1.05, 1.05]: 210/200 gives 1.05,
                // and 300/200 is clamped to 1.05.
                if (currentDistance > 20) {
                    touchScale = (currentDistance / startDistance);
                    if (touchScale > 1.05f) {
                        touchScale = 1.05f;
                    } else if (touchScale < 0.952381f) {
                        touchScale = 0.952381f;
                    }
                }
            }
            // On the first frame the start points were just set to the current points, so the
            // translation below comes out as zero.
            lastPointA.set(startPointA);
            prevLastPointB.set(startPointB);
            lastPointB.set(event.first);
            lastPointC.set(event.second);
            // The translation is the movement of the finger midpoint. Old points (100,100) and
            // (200,100) have midpoint (150,100); new points (110,120) and (210,120) have midpoint
            // (160,120); the result is (10,20).
            project_x = (-(lastPointA.x + prevLastPointB.x) / 2f) + (lastPointB.x + lastPointC.x) / 2f;
            float project_b = -(lastPointA.y + prevLastPointB.y) / 2f;
            float project_c = lastPointB.y;
            float project_d = lastPointC.y;
            project_y = project_b + (project_c + project_d) / 2f;
            // The pivot for zooming is the current finger midpoint.
            pivotPoint = new CanvasOffset();
            pivotPoint.x = (lastPointB.x + lastPointC.x) / 2;
            pivotPoint.y = (project_c + project_d) / 2;
            startPointA.set(lastPointB);
            startPointB.set(lastPointC);
            // Moves the baseline to this event so that the next scale and rotation steps are
            // per-event increments.
            if (!gestureStarted) {
                startDistance = currentDistance;
                prevAngle = currentAngle;
            }
        }
        // startedGesture is true only for the first event of a frame, and the frame flags are
        // cleared right after.
        if (firstFrame || gestureStarted) {
            startedGesture = true;
            firstFrame = false;
            gestureStarted = firstFrame;
        } else {
            startedGesture = false;
        }
        changedFlag = startedGesture;
        // Gestures reach handleGesture only while callbacksEnabled is true. Exceptions and
        // out-of-memory errors there are printed and swallowed.
        if (callbacksEnabled) {
            try {
                handleGesture(project_x, project_y, touchScale, changedFlag, event.pointerCount, event, pivotPoint, touchRotate);
            } catch (final Exception e) {
                e.printStackTrace();
            } catch (final OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    public void startEffect() {
        // Makes the decoration effect the target of notifyEffectUpdate. It then shows its picker,
        // clears its state and logs an analytics event.
        effectUpdater = decorationEffect;
        if (effectUpdater instanceof AddingDecorationEffect) {

            ((AddingDecorationEffect) effectUpdater).showPicker();
            ((AddingDecorationEffect) effectUpdater).clearState();
            Analytics2.init(activity);
            Analytics2.logEvent("ksms", "vsms");
        }
    }

    public void setListener(EditorListener listener) {
        this.listener = listener;
    }

    public void addToCanvas(View view) {
        // Appended views are drawn above the children already on the canvas.
        canvasLayout.addView(view);
    }

    public final void notifyControlRemoved(final ImageSticker control) {
        // Each notify method does nothing when no listener is set.
        if (listener != null)
            listener.onControlRemoved(control);
    }

    public final void notifyControlChanged(final ImageControl control) {
        if (listener != null)
            listener.onControlChanged(control);
    }

    public final void notifyHideAll() {
        if (listener != null)
            listener.onHideAllAccessories();
    }

    public final void notifyShowAll() {
        if (listener != null)
            listener.onShowAllAccessories();
    }

    public final void notifySingleTap(int selected) {
        if (listener != null)
            listener.onSingleTapped(selected);
    }

    public boolean isReady(String cmd) {
        // Returns true only when a command is given and a main image exists.
        if (cmd != null && mainImage != null) {
            mainImage.getDisplayBitmap();
            return true;
        }
        return false;
    }

    public void resetEditor() {
        try {
            // The crop overlay view is removed and the field is dropped before the canvas is
            // cleared back to only the main image.
            if (cropOverlay != null) {
                removeChildView(cropOverlay.getImageView());
                cropOverlay = null;
            }
            canvasLayout.removeAllViews();
            canvasLayout.addView(getMainImage().getImageView());
            int imageControlSize = controls.size();
            // Each control's display bitmap is recycled before the list is emptied. If an
            // exception is thrown part way, it is printed and the list may stay unemptied.
            for (int x = 0; x < imageControlSize; x++) {
                ImageControl ic = controls.get(x);
                Bitmap displayBitmap = ic.getDisplayBitmap();
                displayBitmap.recycle();
            }
            clearControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Cleared for every event, so only a markTouchMoved call during this event's handling
        // makes it true.
        touchMoved = false;
        // The gesture detector sees each event first. Events it consumes, such as double taps
        // handled by the main image, skip the pan and zoom path.
        if (gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        try {
            final int action = motionEvent.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            TouchEvent event;
            // With one pointer, both points are the same position. With more pointers, only the
            // first two are read, but the full pointer count is passed on.
            if (motionEvent.getPointerCount() == 1) {
                CanvasOffset pointA = new CanvasOffset(motionEvent.getX(), motionEvent.getY());
                // Both a last-finger up and a secondary-finger up count as a release. The
                // non-short-circuit | evaluates both tests and gives the same boolean.
                event = new TouchEvent(1, pointA, pointA, actionCode == MotionEvent.ACTION_UP | actionCode == MotionEvent.ACTION_POINTER_UP);
            } else {
                CanvasOffset pointA = new CanvasOffset(motionEvent.getX(), motionEvent.getY());
                CanvasOffset pointB = new CanvasOffset(motionEvent.getX(1), motionEvent.getY(1));
                event = new TouchEvent(motionEvent.getPointerCount(), pointA, pointB, actionCode == MotionEvent.ACTION_UP | actionCode == MotionEvent.ACTION_POINTER_UP);
            }
            onGestureEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // After an out-of-memory error, BitmapRecycler is given this controller to free
            // bitmaps.
            BitmapRecycler.onOutOfMemory(this);
        }
        // Always returns true, so the view keeps delivering the rest of the touch stream here.
        return true;
    }

    public void clearControls() {
        controls.clear();
    }

    public void applyMatrix(final Matrix matrix) {
        // Applies the same matrix to every control.
        for (ImageControl ic : controls) {
            ic.applyMatrix(matrix);
        }
    }

    public final LayoutParams computeLayoutParams() {
        topParams = editorHost.getTopBarLayout().getLayoutParams();
        bottomParams = editorHost.getActionLayout().getLayoutParams();
        final int horizontalMargin = activity.getResources().getDimensionPixelSize(R.dimen.imageViewMargin);
        final int verticalMargin = activity.getResources().getDimensionPixelSize(R.dimen.imageViewMarginVertical);
        // Height is the screen height minus the top bar, the action bar and one vertical margin.
        // Width is the screen width minus two horizontal margins: 1080 - 2×16 = 1048. Both static
        // fields are overwritten.
        viewHeight = (ActivityUtils.getScreenHeight() - topParams.height - bottomParams.height - verticalMargin);
        viewWidth = (ActivityUtils.getScreenWidth() - (horizontalMargin * 2));
        return new LayoutParams(viewWidth, viewHeight);
    }

    public void removeControl(int selected) {
        // Out-of-range indices throw. A valid removal takes the control out of the list and the
        // canvas, clears the selection, hides the overlays and then tells the listener.
        if (selected < 0 || selected >= controls.size()) throw new IllegalArgumentException();
        selectedIndex = -1;
        ImageControl removedImage = controls.get(selected);
        ImageView removedView = removedImage.getImageView();
        controls.remove(selected);
        canvasLayout.removeView(removedView);
        resetSelection();
        releaseOverlays();
        notifyControlRemoved((ImageSticker) removedImage);
    }

    public Bitmap getCroppedBitmap() {
        int[] frameBounds = new int[4];
        // Fills frameBounds with x, y, width and height inside a rotated copy of the main bitmap.
        Bitmap rotatedBitmap = computeRotatedBounds(frameBounds);
        Bitmap croppedBitmap = Bitmap.createBitmap(rotatedBitmap, frameBounds[0], frameBounds[1], frameBounds[2], frameBounds[3]);
        // createBitmap can hand back its source when the region is the whole bitmap, so the
        // rotated copy is recycled only when a distinct bitmap came back.
        if (croppedBitmap != rotatedBitmap)
            rotatedBitmap.recycle();
        return croppedBitmap;
    }

    public void drawOnMain(Bitmap bitmap) {
        if (bitmap == null) return;
        // Draws onto the main display bitmap in place, at the origin with an identity matrix. A
        // Canvas needs that bitmap to be mutable.
        Canvas canvas = new Canvas(mainImage.getDisplayBitmap());
        Paint2 paint2 = new Paint2();
        canvas.drawBitmap(bitmap, new Matrix(), paint2);
    }

    /**
     * @param point (comes from touch event bundle)
     * @return -2, -3 or -4 for a hit on an overlay handle, the index of the touched control,
     * or -1 if no control was found (the main image is used).
     */
    public final int findTouchedControl(final CanvasOffset point) {
        // The checks run in priority order: crop overlay, then flag overlay, then controls from
        // top to bottom, each with a 10 px tolerance. The crop overlay must exist whenever
        // cropEnabled is true, because it is used without a null check.
        if (cropEnabled && cropOverlay.active) {
            if (cropOverlay.isPointInside(point, 10)) {
                return -2;
            } else if (cropOverlay.hitsDeleteHandle(point, 10)) {
                return -3;
            }
        }
        if (callbacksEnabled && flagOverlay != null && flagOverlay.active) {
            if (flagOverlay.isPointInside(point, 10)) {
                return -2;
            } else if (flagOverlay.hitsDeleteHandle(point, 10)) {
                return -3;
            } else if (flagOverlay.hitsFlipHandle(point, 10)) {
                return -4;
            }
        }
        // Scanning from the end means the topmost visible control wins where controls overlap.
        for (int i = controls.size() - 1; i >= 0; i--) {
            final ImageControl ic = controls.get(i);
            if (ic != null) {
                if (ic.isVisible()) {
                    if (ic.isPointInside(point, 10)) {
                        return i;
                    }
                }
            }
        }
        return -1;// no image control was found; the main image is used.
    }

    public BottomBarView createBottomBar(boolean useAlternateIcons) {
        // An existing bar is reset instead of rebuilt. Either way it is added to the canvas,
        // starts hidden, and is sized to the main image's view.
        if (bottomBarView == null) {
            bottomBarView = new BottomBarView(activity, useAlternateIcons, this);
        } else {
            bottomBarView.reset();
        }
        getCanvasLayout().addView(bottomBarView);
        bottomBarView.setVisibility(View.GONE);
        LayoutParams barParams = bottomBarView.getLayoutParams();
        barParams.height = getMainImage().viewHeight;
        barParams.width = getMainImage().viewWidth;
        bottomBarView.setLayoutParams(barParams);
        bottomBarView.invalidate();
        return bottomBarView;
    }

    public void computeCropBounds(int[] frameBounds) {
        // Corners come from the shared CropHandle points, and the modulo wraps around the four of
        // them. With start 3 and no reversal, A, B and C are corners 3, 0 and 1. When reversed, A
        // is the corner before the start.
        final int startPoint = CropHandle.getStartIndex();
        CanvasOffset pA;
        CanvasOffset pB;
        CanvasOffset pC;
        if (CropHandle.isReversed()) {
            pA = CropHandle.points[(startPoint + 3) % 4];
            pB = CropHandle.points[startPoint];
            pC = CropHandle.points[(startPoint + 1) % 4];
        } else {
            pA = CropHandle.points[startPoint];
            pB = CropHandle.points[(startPoint + 1) % 4];
            pC = CropHandle.points[(startPoint + 2) % 4];
        }
        // theta is the angle of the crop edge from A to B. Rotating by -theta on top of the main
        // image's own rotation makes that edge axis-aligned.
        double theta = GeometryUtils.angleBetween(pA.x, pA.y, pB.x, pB.y);
        Bitmap workingBitmap = mainImage.getDisplayBitmap();
        int workingWidth = workingBitmap.getWidth();
        int workingHeight = workingBitmap.getHeight();

        Matrix noTranslate = mainImage.getMatrix();
        CanvasOffset trig = CanvasOffset.sinCosOf(noTranslate);
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.setSinCos(trig.x, trig.y);
        rotationMatrix.postRotate((float) (theta * -1.0));
        // Screen points are mapped back into bitmap space through the inverse of the main image
        // matrix, and then rotated.
        CanvasOffset rotatedA = pA.invertMap(noTranslate);
        CanvasOffset rotatedC = pC.invertMap(noTranslate);
        rotatedA = rotatedA.map(rotationMatrix);
        rotatedC = rotatedC.map(rotationMatrix);
        CanvasOffset mapCenter = new CanvasOffset(workingWidth / 2, workingHeight / 2);
        mapCenter = mapCenter.map(rotationMatrix);
        CanvasOffset pointOne = new CanvasOffset(0, 0);
        CanvasOffset pointTwo = new CanvasOffset(workingWidth, 0);
        CanvasOffset pointThree = new CanvasOffset(workingWidth, workingHeight);
        pointOne = pointOne.map(rotationMatrix);
        pointTwo = pointTwo.map(rotationMatrix);
        pointThree = pointThree.map(rotationMatrix);
        // Unlike computeRotatedBounds, the size here is the length of the rotated top and right
        // edges, not the size of a rotated bitmap.
        float rotatedWidth = CanvasOffset.distance(pointOne, pointTwo);
        float rotatedHeight = CanvasOffset.distance(pointTwo, pointThree);
        // Shifting by half the size minus the rotated centre makes the coordinates relative to the
        // top-left of the rotated area.
        float startX = rotatedA.x + (rotatedWidth / 2 - mapCenter.x);
        float startY = rotatedA.y + (rotatedHeight / 2 - mapCenter.y);
        float endX = rotatedC.x + (rotatedWidth / 2 - mapCenter.x);
        float endY = rotatedC.y + (rotatedHeight / 2 - mapCenter.y);
        rotatedA.x = startX;
        rotatedA.y = startY;
        rotatedC.x = endX;
        rotatedC.y = endY;

        startX = rotatedA.x;
        startY = rotatedA.y;
        endX = rotatedC.x;
        endY = rotatedC.y;

        // Clamps the rectangle to the rotated area so that negative starts and overshooting ends
        // are cut off.
        if (startX <= 0) startX = 0;
        if (startY <= 0) startY = 0;
        if (endX >= rotatedWidth) endX = rotatedWidth;
        if (endY >= rotatedHeight) endY = rotatedHeight;

        float finalWidth = endX - startX;
        float finalHeight = endY - startY;

        // Values are floored: a start of 10.6 and an end of 110.2 give x 10 and width floor(99.6)
        // = 99.
        frameBounds[0] = (int) Math.floor(startX);
        frameBounds[1] = (int) Math.floor(startY);
        frameBounds[2] = (int) Math.floor(finalWidth);
        frameBounds[3] = (int) Math.floor(finalHeight);
    }

    /**
     * Same corner and rotation steps as computeCropBounds, but this builds the rotated bitmap and
     * returns it, and measures the bounds against its real size.
     */
    public Bitmap computeRotatedBounds(int[] frameBounds) {
        final int startPoint = CropHandle.getStartIndex();
        CanvasOffset pA;
        CanvasOffset pB;
        CanvasOffset pC;
        if (CropHandle.isReversed()) {
            pA = CropHandle.points[(startPoint + 3) % 4];
            pB = CropHandle.points[startPoint];
            pC = CropHandle.points[(startPoint + 1) % 4];
        } else {
            pA = CropHandle.points[startPoint];
            pB = CropHandle.points[(startPoint + 1) % 4];
            pC = CropHandle.points[(startPoint + 2) % 4];
        }
        double theta = GeometryUtils.angleBetween(pA.x, pA.y, pB.x, pB.y);
        Bitmap workingBitmap = mainImage.getDisplayBitmap();
        int workingWidth = workingBitmap.getWidth();
        int workingHeight = workingBitmap.getHeight();

        Matrix noTranslate = mainImage.getMatrix();
        CanvasOffset trig = CanvasOffset.sinCosOf(noTranslate);
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.setSinCos(trig.x, trig.y);
        rotationMatrix.postRotate((float) (theta * -1.0));
        CanvasOffset rotatedA = pA.invertMap(noTranslate);
        CanvasOffset rotatedC = pC.invertMap(noTranslate);
        rotatedA = rotatedA.map(rotationMatrix);
        rotatedC = rotatedC.map(rotationMatrix);
        CanvasOffset mapCenter = new CanvasOffset(workingWidth / 2, workingHeight / 2);
        mapCenter = mapCenter.map(rotationMatrix);
        // createBitmap with a matrix places the rotated image inside its bounding box, so the
        // mapped points below are re-centred on that box's centre.
        Bitmap rotatedBitmap = Bitmap.createBitmap(workingBitmap, 0, 0, workingWidth, workingHeight, rotationMatrix, true);
        float startX = rotatedA.x + (rotatedBitmap.getWidth() / 2 - mapCenter.x);
        float startY = rotatedA.y + (rotatedBitmap.getHeight() / 2 - mapCenter.y);
        float endX = rotatedC.x + (rotatedBitmap.getWidth() / 2 - mapCenter.x);
        float endY = rotatedC.y + (rotatedBitmap.getHeight() / 2 - mapCenter.y);
        rotatedA.x = startX;
        rotatedA.y = startY;
        rotatedC.x = endX;
        rotatedC.y = endY;

        startX = rotatedA.x;
        startY = rotatedA.y;
        endX = rotatedC.x;
        endY = rotatedC.y;

        // Keeps the crop inside the rotated bitmap, so the createBitmap call in getCroppedBitmap
        // gets a region that starts at or after zero.
        if (startX <= 0) startX = 0;
        if (startY <= 0) startY = 0;
        if (endX >= rotatedBitmap.getWidth()) endX = rotatedBitmap.getWidth();
        if (endY >= rotatedBitmap.getHeight()) endY = rotatedBitmap.getHeight();

        float finalWidth = endX - startX;
        float finalHeight = endY - startY;

        frameBounds[0] = (int) Math.floor(startX);
        frameBounds[1] = (int) Math.floor(startY);
        frameBounds[2] = (int) Math.floor(finalWidth);
        frameBounds[3] = (int) Math.floor(finalHeight);
        return rotatedBitmap;
    }

    public Bitmap loadCropDrawable(int type) {
        Drawable unscaledDraw = null;
        // Type 1, 2 or 3 picks a drawable. Crop handles use types 2 and 3.
        if (type == 1) {
            unscaledDraw = activity.getResources().getDrawable(R.drawable.i_crop_drag_point_down);
        } else if (type == 2) {
            unscaledDraw = activity.getResources().getDrawable(R.drawable.i_crop_drag_point);
        } else if (type == 3) {
            unscaledDraw = activity.getResources().getDrawable(R.drawable.i_crop_drag_mid_point);
        }
        Bitmap unscaledBitmap = ((BitmapDrawable) unscaledDraw).getBitmap();
        int width = unscaledBitmap.getWidth();
        int height = unscaledBitmap.getHeight();
        // Scaling to its own width and height, without filtering, gives a bitmap with the
        // drawable's pixel size.
        return Bitmap.createScaledBitmap(unscaledBitmap, width, height, false);
    }

    public void onEditorStateChanged(boolean justEntered) {
    }

    /**
     * Callbacks delivered through the notify methods. All of them are skipped while no listener is
     * set.
     */
    public interface EditorListener {
        public void onControlRemoved(final ImageSticker imageControl);

        public void onControlChanged(final ImageControl imageControl);

        public void onHideAllAccessories();

        public void onShowAllAccessories();

        public void onSingleTapped(final int selected);
    }
}
