/*
 * Lets the user browse device images grouped by folder, and either return one chosen image or
 * build a multi-image selection for the collage editor. onCreate reads the intent extras, binds
 * views, shows a loading overlay and posts message 2 so a SelectionState is built on the main
 * thread. Each onResume starts a MediaScanThread that fills albums and allImages from MediaStore
 * under locks, then posts message 1 so PickerHandler refreshes the grid and album list on the main
 * thread. Selected URIs live in the RateManager singleton, and the strip of SelectedPhotoView
 * cards mirrors it by index; onResume reloads any card whose URI no longer matches.
 */
package com.torvavel.photoart.collage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.util.LoadingOverlay;
import app.util.SettingsStore;
import app.util.ToastUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.torvavel.gpucamera.ActivityGPUCamera;
import com.torvavel.photoart.comics.BaseActivity;
import com.torvavel.photoart.comics.MainActivity;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.image.cache.AsyncTask;
import com.torvavel.photoart.permission.PermissionBaseActivity;
import com.torvavel.photoart.template.CollageTemplate;
import com.torvavel.photoart.view.TopBarLayout;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.Album;
import app.core.AlbumListAdapter;
import app.core.Analytics2;
import app.core.ClickUtils;
import app.util.AppPaths;
import app.core.DimenUtil;
import app.core.ImageGridAdapter;
import app.core.ImageItem;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.core.ImageUtils;
import app.core.PermissionUtils;
import app.core.RateManager;
import app.core.SelectedPhotoView;
import app.core.StorageTipDialog;
import app.core.StorageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePickerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Path of the public DCIM directory; the scan compares its last segment with each folder's
     * parent name to decide which folders are pinned.
     */
    public static final String DCIM_PATH =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    /**
     * Static, so it is shared by every instance of this screen; getDisplayImages only yields
     * content for HomeImages and None.
     */
    public static volatile ListMode listMode = ListMode.None;
    /**
     * Consumed once: onStart resets it to false before calling finish, so a single request closes
     * only one start.
     */
    public static boolean finishOnStart = false;   //onStart时是否需要finish
    /**
     * When true, the next onResume empties the selection strip and resets the flag;
     * startCollageEditor also resets it.
     */
    public static boolean clearSelectionOnResume = false;
    //加载缩略图的线程池
    public static ExecutorService loadExecutor = Executors.newFixedThreadPool(6);
    /**
     * Filled by MediaScanThread and guarded by synchronizing on the list itself; after each scan
     * it is ordered newest first by dateModified.
     */
    public final List<ImageItem> allImages = new ArrayList<>();
    /**
     * After a non-empty scan, index 0 holds the all-pictures album (null path), followed by pinned
     * Camera and DCIM folders, then the other folders.
     */
    public final List<Album> albums = new ArrayList<>();
    public LoadingOverlay pickerHelper;
    /**
     * RateManager singleton that holds the selected image URIs; the card strip must stay in the
     * same order as its entries.
     */
    public RateManager imageManager;
    public GridView imageGrid;
    public ImageGridAdapter imageAdapter;
    public View albumArrow;
    public AlbumListAdapter albumAdapter;
    public View albumListContainer;
    public ListView albumListView;
    public TextView albumNameText;
    public LinearLayout selectedContainer;
    public TextView selectedText;
    public TextView selectedCountText;
    public String sourceTag;
    public View previewLayout;
    public ImageView previewImage;
    public Context context;
    public TopBarLayout topBar;
    public Album selectedAlbum;
    public CollageTemplate collageTemplate;
    /**
     * Gates openCamera; onActivityResult sets it back to true after a camera result.
     */
    public boolean autoLaunchCamera = true;
    public boolean pickMode = false;  //拾取单张照片的请求模式
    public HorizontalScrollView selectedScrollView;
    public TextView confirmButton;
    /**
     * Built by handler message 2, or lazily by addSelectedView if a selection arrives before that
     * message runs.
     */
    public SelectionState selectionState;
    public boolean showSavedPath;
    public boolean clearStatusOnDestroy = false;
    /**
     * Ids of the pinned albums (Camera and direct DCIM subfolders) that HomeImages mode filters
     * by; rebuilt at the end of each scan.
     */
    public List<Integer> selectedIds = new ArrayList<>();
    public GridView gridView = null;
    public LayoutInflater inflater = null;
    public LinearLayout.LayoutParams itemLayoutParams;  //选中的图片
    /**
     * Kept so onDestroy can cancel tasks still running; onResume clears it before queuing new
     * loads.
     */
    public ArrayList<ThumbnailLoadTask> loadTasks = new ArrayList<>();
    /**
     * Built while the activity is constructed on the main thread, so its messages are handled on
     * the main thread even when MediaScanThread sends them.
     */
    public PickerHandler handler = new PickerHandler(this);

    /**
     * Binds views and click listeners; it must run after setContentView and after imageManager is
     * assigned, because non-pick mode reads the selected label from it. Pick mode skips the
     * selection strip, so its text views and confirm button stay null.
     */
    public final void initViews() {
        topBar = findViewById(R.id.jigsaw_albums_topMenu);
        topBar.setOnBackClickListener(new TopBarLayout.BackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        imageGrid = findViewById(R.id.albums_image_list);
        albumListView = findViewById(R.id.albums_album_listview);
        albumListContainer = findViewById(R.id.albums_album_list_container);
        albumNameText = findViewById(R.id.albums_package_text);
        albumArrow = findViewById(R.id.albums_package_arrow);
        previewLayout = findViewById(R.id.collage_preview_layout);
        previewImage = findViewById(R.id.collage_preview_image);
        TextView back = findViewById(R.id.top_btn_text);
        back.setOnClickListener(this);
        findViewById(R.id.albums_package_container).setOnClickListener(this);
        albumListContainer.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        if (!pickMode) {
            findViewById(R.id.jigsaw_selected_rl_stub).setVisibility(View.VISIBLE);
            selectedText = findViewById(R.id.jigsaw_selected_text);

            selectedText.setText(imageManager.getSelectedLabel(this));
            selectedCountText = findViewById(R.id.jigsaw_selected_text_tip);
            selectedScrollView = findViewById(R.id.hsv);
            // Bottom padding equal to the strip height keeps the last grid row from being hidden
            // under the selection strip.
            imageGrid.setPadding(0, 0, 0,
                getResources().getDimensionPixelSize(R.dimen.collage_jigsaw_selected_height));
            confirmButton = findViewById(R.id.selected_ll_btn);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor first, then logs the current selected count; a JSON failure
                    // only skips the event.
                    startCollageEditor();
                    JSONObject prop = new JSONObject();
                    try {
                        prop.put("ipanv", RateManager.getInstance().getCount());
                        Analytics2.logEvent("ipank", prop);
                    } catch (JSONException e) { }
                }
            });
        }
        selectedContainer = findViewById(R.id.selected_ll);

    }

    /**
     * Returns the live list rather than a copy, so adapters built on it see later scan changes
     * once notified.
     */
    public List<Album> getAlbumList() {
        return this.albums;
    }

    //根据地址判断专辑是否存在
    public final Album findAlbumByPathValue(String path) {
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (album.path.equals(path)) {
                return album;
            }
        }
        return null;
    }

    //根据扩展名获取图片格式类型，不支持的格式返回-1
    public final int getFormatCode(String path) {
        String str = path.substring(path.lastIndexOf(".") + 1);
        if (str.equalsIgnoreCase("jpg") || str.equalsIgnoreCase("jpeg") || str.equalsIgnoreCase("jpe")) {
            return 0;
        } else if (str.equalsIgnoreCase("png")) {
            return 1;
        } else if (str.equalsIgnoreCase("bmp")) {
            return 2;
        } else if (str.equalsIgnoreCase("gif")) {
            return 3;
        } else if (str.equalsIgnoreCase("webp")) {
            return 4;
        }
        return -1;
    }

    /**
     * HomeImages builds a new list, copied under the allImages lock, with only the images whose
     * albumId is in selectedIds; with selectedIds [0, 1], images of albums 0 and 1 are kept. None
     * returns the live allImages list. HomeAlbums and ImagesInFolder fall through to an empty
     * immutable list.
     */
    public final List<ImageItem> getDisplayImages() {
        switch (listMode) {
            case HomeImages:
                List<ImageItem> list = new ArrayList<>();
                synchronized (allImages) {
                    for (ImageItem image : allImages) {
                        if (image == null) {
                            continue;
                        }
                        int id = image.albumId;
                        for (Integer sid : selectedIds) {
                            if (id == sid) {
                                list.add(image);
                                break;
                            }
                        }
                    }
                }
                return list;
            case None:
                return allImages;
            default:
                break;
        }
        return Collections.emptyList();
    }

    /**
     * Cards are square, with side length taken from the jigsawSelectedWidth dimension; for a width
     * of 70 px the margin is 70 / 14 = 5 px on the left and top.
     */
    public final void initItemLayoutParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = (int) getResources().getDimension(R.dimen.jigsawSelectedWidth);
        itemLayoutParams = new LinearLayout.LayoutParams(width, width + 0);
        int margin = width / 14;
        itemLayoutParams.setMargins(margin, margin, 0, 0);

    }

    public final void hideAlbumList() {
        albumListContainer.setVisibility(View.GONE);
        albumArrow.setSelected(false);
    }

    /**
     * Resets the mode to None, so refreshGrid shows every scanned image.
     */
    public final void showAllImages() {
        listMode = ListMode.None;
        albumNameText.setText(R.string.all_picture);
        refreshGrid();
    }

    /**
     * The first call creates the adapter and attaches the item click listener; later calls only
     * swap the data. It always dismisses the loading overlay, so the first finished scan hides it.
     */
    public final void refreshGrid() {
        List<ImageItem> images = getDisplayImages();
        if (imageAdapter == null) {
            imageAdapter = new ImageGridAdapter(ImagePickerActivity.this);
            imageAdapter.setData(images, true);
            imageGrid.setAdapter(imageAdapter);
            imageGrid.setOnItemClickListener(this);
        } else {
            imageAdapter.setData(images, true);
            imageAdapter.notifyDataSetChanged();
        }
        pickerHelper.dismiss();
    }

    public boolean isFinishOnStart() {
        return finishOnStart;
    }

    /**
     * Opens the editor only when the selection passes canConfirm; otherwise canConfirm has already
     * shown its own toast.
     */
    public final void startCollageEditor() {
        if (selectionState.canConfirm()) {
            if (clearSelectionOnResume) {
                clearSelectionOnResume = false;
            }
            ToastUtils.cancelShortToast();
            startActivity(new Intent(this, CollageEditorActivity.class));
        }
    }

    /**
     * Closes the innermost open layer first: album list, then preview, and only then the activity.
     */
    public void handleBack() {
        if (albumListContainer.getVisibility() == View.VISIBLE) {
            hideAlbumList();
        } else if (previewLayout.getVisibility() == View.VISIBLE) {
            previewLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    public final void openCamera() {
        if (autoLaunchCamera) {
            openGpuCamera();
        }
    }

    /**
     * Pick mode with showSavedPath decodes a screen-sized, rotated bitmap into the preview
     * overlay. Pick mode from the decoration source calls handleDecoration only when the
     * resource_id extra is missing or not positive. Any other pick-mode tap returns the file URI
     * as the result. Outside pick mode a card is built and loaded with Glide, and it joins the
     * selection only once the load succeeds, so an image that fails to load is never added.
     */
    public final void onImageSelected(ImageItem image) {
        final Uri imageURI = Uri.fromFile(new File(image.path));
        if (pickMode) {
            if (showSavedPath) {
                try {
                    Bitmap bitmap = ImageUtils
                        .decodeAndRotate(MainApplication.getInstance(), imageURI, DimenUtil.screenWidth,
                            DimenUtil.screenHeight, false);
                    previewImage.setImageBitmap(bitmap);
                    previewLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    ToastUtils.showLongResource(R.string.open_error);
                }
            } else {
                if ("decoration".equals(sourceTag)) {
                    int sticker_id = getIntent().getIntExtra("resource_id", 0);
                    if (sticker_id <= 0) {
                        handleDecoration(imageURI);
                    }
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.setData(imageURI);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        } else {
            final SelectedPhotoView card = new SelectedPhotoView(this, inflater, handler);
            card.setLayoutParams(itemLayoutParams);
            card.loadImage(imageURI, new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                    DataSource dataSource, boolean isFirstResource) {
                    addSelectedView(card, imageURI, image.path, false);
                    // Returning false leaves Glide to deliver the bitmap to its target as usual.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                    boolean isFirstResource) {
                    ToastUtils.showLongResource(R.string.open_error);
                    return false;
                }
            });

        }
    }

    /**
     * index is the strip position whose card the task replaces once it finishes loading.
     */
    public final void loadPreviewAsync(int index, Uri imageUri) {
        ThumbnailLoadTask task = new ThumbnailLoadTask(index, imageUri);
        task.executeOnExecutor(loadExecutor);// 多线程加载
        loadTasks.add(task);
    }

    public final void reportPageShow() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", "pg_alg");
            Analytics2.logEvent("page_show", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a card and loads its image synchronously in the background, then swaps it into the
     * strip at index on the main thread. When loading fails, the old card stays in place.
     */
    public class ThumbnailLoadTask extends AsyncTask<Void, Void, Void> {
        public int index;
        public Uri imageUri;
        public SelectedPhotoView card;
        public boolean loaded;

        public ThumbnailLoadTask(int index, Uri imageUri) {
            this.index = index;
            this.imageUri = imageUri;
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // A task cancelled before it starts does no loading, and loaded stays false.
            if (isCancelled()) return null;
            try {
                card = new SelectedPhotoView(ImagePickerActivity.this, inflater, handler);
                if (card != null) {
                    card.setLayoutParams(itemLayoutParams);
                    loaded = card.loadImageSync(imageUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (!loaded) return;
            if (selectedContainer == null) return;
            // Removing and adding at the same index keeps strip order aligned with the RateManager
            // entries.
            selectedContainer.removeViewAt(index);
            selectedContainer.addView(card, index);
            card.setOnCloseClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Fast repeat taps are ignored; otherwise the URI is removed from the manager,
                    // then the card, and the count label is refreshed, which also recolors the
                    // confirm button.
                    if (ClickUtils.isFastClick()) return;
                    imageManager.remove(ImagePickerActivity.this, card.getUri());
                    selectedContainer.removeView(card);
                    selectedCountText.setText(selectionState.getCountLabel());
                }
            });
            super.onPostExecute(result);
        }
    }

    /**
     * Acts only when the manager holds no selection: it empties the strip, shows "0" and sets the
     * unclickable background. Null checks cover pick mode, where those views are never bound.
     */
    public final void updateSelectedStatus() {
        try {
            if (RateManager.getInstance().getSelectedCount(this) == 0) {
                if (selectedContainer != null) {
                    selectedContainer.removeAllViews();
                }
                if (selectedCountText != null) {
                    selectedCountText.setText("0");
                }
                if (confirmButton != null) {
                    confirmButton.setBackgroundResource(R.drawable.filter_ad_down_btn_unclickable_bg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Without mounted external storage it shows a tip dialog instead. Otherwise the camera starts
     * only when the config string is "true" and the saved camera type is 2; request code 100 is
     * what onActivityResult matches.
     */
    public final void openGpuCamera() {
        if (!StorageUtil.isExternalStorageMounted()) {
            StorageTipDialog.newInstance().show(getFragmentManager(), "");
        } else if (getString(R.string.conf_is_open_filter_camera).equalsIgnoreCase("true")
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            if (SettingsStore.getCameraType() == 2) {
                Intent intent = new Intent(ImagePickerActivity.this, ActivityGPUCamera.class);
                startActivityForResult(intent, 100);
            }
        }
    }

    public enum ListMode {
        HomeImages,
        HomeAlbums,
        ImagesInFolder,
        None
    }

    /**
     * Derives mode and maxCount from the template's allowed image counts. With no template, or a
     * collage_classic one, mode stays 2 and maxCount is 9. Sorted counts [1, 2, 3, 4] have no gap,
     * so mode is 2 and maxCount is 4. Counts [2, 4] fail at i = 0, since 1 != 2, giving mode 3. A
     * single count gives mode 1. A null count list returns early with mode 2 and maxCount 0.
     */
    public class SelectionState {
        //1:固定数量 2:上限以内任意数量 3:不连续的数量
        public int mode = 2;
        public int maxCount;

        public SelectionState() {
            if (collageTemplate == null || collageTemplate.getType().equals("collage_classic")) {
                maxCount = 9;
            } else {
                ArrayList<Integer> list = collageTemplate.getImageNums(ImagePickerActivity.this);
                if (list == null) {
                    return;
                }
                Collections.sort(list);
                final int size = list.size();
                if (size == 1) {
                    mode = 1;
                    list.get(0).intValue();
                } else if (size > 1) {
                    boolean hasGap = false;
                    for (int i = 0; i < size; i++) {
                        if (i + 1 != list.get(i)) {
                            hasGap = true;
                            break;
                        }
                    }
                    if (hasGap) {
                        mode = 3;
                    } else {
                        mode = 2;
                        maxCount = list.get(size - 1);
                    }
                }
            }

        }

        /**
         * Only mode 2 allows adding, and only while the count is below maxCount; at the limit it
         * shows a toast. Modes 1 and 3 return false without a toast.
         */
        public boolean canAddMore() {
            int count = RateManager.getInstance().getCount();
            if (mode == 2) {
                //在上限数量以内，都可以选择
                if (count < maxCount) {
                    return true;
                }
                ToastUtils.showShortResource(R.string.collage_max_tips);
            }
            return false;
        }

        /**
         * Only mode 2 requires at least one selected image; every other mode returns true.
         */
        public boolean canConfirm() {
            int count = RateManager.getInstance().getCount();
            if (mode == 2 && count < 1) {
                ToastUtils.showLongResource(R.string.collage_1_least);
                return false;
            }
            return true;
        }

        /**
         * Besides building the label, it sets the confirm button background in mode 2, so
         * confirmButton must be bound, which happens only outside pick mode.
         */
        public Spanned getCountLabel() {
            int count = RateManager.getInstance().getCount();
            String text = null;
            switch (mode) {
                case 2:
                    if (count == 0) {
                        text = "0";
                        confirmButton.setBackgroundResource(R.drawable.filter_ad_down_btn_unclickable_bg);
                    } else {
                        text = count + "";
                        confirmButton.setBackgroundResource(R.drawable.filter_ad_down_btn_bg);
                    }
                    break;
                default:
                    text = count + "";
                    break;
            }
            return Html.fromHtml(text);
        }
    }

    /**
     * Holds the activity weakly, but as an inner class it also reads outer fields directly.
     * Message 1 means a scan finished, 2 builds the selection state, and 3 shows the open-error
     * toast before a permission-driven finish.
     */
    public class PickerHandler extends Handler {
        public WeakReference<ImagePickerActivity> activityRef;

        public PickerHandler(ImagePickerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ImagePickerActivity instance = activityRef.get();
            if (instance == null) return;
            switch (msg.what) {
                case 1:
                    instance.showAllImages();
                    instance.showHomeImages();
                    // With showSavedPath, jumps to the album whose path equals the app's save
                    // directory, if the scan found one.
                    if (showSavedPath) {
                        for (int i = 0; i < albums.size(); i++) {
                            Album album = albums.get(i);
                            if (AppPaths.getSaveDirectory().equals(album.path)) {
                                instance.showAlbum(album);
                                break;
                            }
                        }
                    }
                    // Restores the album the user last picked; a null path marks the all-pictures
                    // album.
                    if (selectedAlbum != null) {
                        if (selectedAlbum.path == null) {
                            instance.showAllAlbum();
                        } else {
                            instance.showAlbum(selectedAlbum);
                        }
                    }
                    if (albumAdapter != null) {
                        albumAdapter.setData(getAlbumList());
                    }
                    break;
                case 2:
                    selectionState = new SelectionState();
                    if (selectedCountText != null) {
                        selectedCountText.setText(selectionState.getCountLabel());
                    }
                    break;
                case 3:
                    ToastUtils.showLongResource(R.string.open_error);
                    break;
            }
        }
    }

    /**
     * The whole run holds the albums lock, so overlapping scans, such as one per onResume and the
     * delayed one after a camera shot, run one after another.
     */
    public class MediaScanThread extends Thread {

        @Override
        public void run() {
            synchronized (albums) {
            String[] projection =
                {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DISPLAY_NAME};
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";

            Cursor cursor = MediaStore.Images.Media
                .query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                    selectionArgs, sortOrder);
            // Last segment of the DCIM path: "/storage/emulated/0/DCIM" gives "DCIM".
            String DCIM_NAME = DCIM_PATH.substring(DCIM_PATH.lastIndexOf("/") + 1);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            // Lists are cleared only when the query returns rows, so an empty or null result
            // leaves the previous scan's data in place.
            if (cursor != null && cursor.getCount() > 0) {
                albums.clear();
                synchronized (allImages) {
                    allImages.clear();
                }
                cursor.moveToFirst();
                // topIndex counts pinned albums; they are always inserted at the front, so the
                // first topIndex entries are exactly the pinned ones.
                int topIndex = 0;
                boolean hasCameraTopIndex = false;
                try {
                    do {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File imageFile = new File(path);
                        // Rows with a blank path or a file that no longer exists are skipped.
                        if (path.equals("") || !imageFile.exists()) {
                            continue;
                        }

                        int photoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        long dateTaken =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                        // The format comes from the display name, not the path; unsupported
                        // extensions are skipped.
                        int format = getFormatCode(displayName);
                        if (format < 0) {
                            continue;
                        }

                        //发现相册
                        String albumPath = path.substring(0, path.lastIndexOf("/"));
                        Album album = findAlbumByPathValue(albumPath);
                        int albumId;
                        if (album == null) {
                            // Ids follow creation order, not list position, because pinned albums
                            // are inserted at index 0 or 1; images find their album by this id.
                            albumId = albums.size();
                            int lastSlashIndex = albumPath.lastIndexOf("/");
                            String albumName = albumPath.substring(lastSlashIndex + 1);
                            String parentPath = albumPath.substring(0, lastSlashIndex);
                            String parentName = parentPath.substring(parentPath.lastIndexOf("/") + 1);
                            // A Camera folder, under either spelling, is placed first and pinned.
                            if ("Camera".equalsIgnoreCase(albumName) || "相机".equals(albumName)) {
                                album = new Album(albumId, albumName, albumPath, path, photoId, dateTaken);
                                albums.add(0, album);
                                topIndex++;
                                hasCameraTopIndex = true;
                            } else {
                                // Direct DCIM subfolders are pinned too; once a Camera album
                                // exists they go to index 1 so Camera stays first. A Camera folder
                                // found later still takes index 0 ahead of them.
                                if (DCIM_NAME.equalsIgnoreCase(parentName)) {
                                    album = new Album(albumId, albumName, albumPath, path, photoId, dateTaken);
                                    if (!hasCameraTopIndex) {
                                        albums.add(0, album);
                                    } else {
                                        albums.add(1, album);
                                    }
                                    topIndex++;
                                } else {
                                    album = new Album(albumId, albumName, albumPath, path, photoId, dateTaken);
                                    albums.add(album);
                                }
                            }
                        } else {
                            albumId = album.id;
                            album.count++;
                        }
                        synchronized (allImages) {
                            allImages.add(new ImageItem(albumId, path, photoId, dateTaken));
                        }
                    } while (cursor.moveToNext());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Rebuilt under the allImages lock so getDisplayImages never sees it half-filled.
                synchronized (allImages) {
                    selectedIds.clear();
                    for (int i = 0; i < topIndex && i < albums.size(); i++) {
                        Album rfAlbum = albums.get(i);
                        selectedIds.add(rfAlbum.id);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            //把所有图片的专辑加到最前面
            if (!albums.isEmpty() && !allImages.isEmpty()) {
                ImageItem firstImage = allImages.get(0);
                Album allAlbum = new Album(albums.size(), getResources().getString(R.string.all_picture), null,
                    firstImage.path, firstImage.id, firstImage.dateModified);
                allAlbum.count = allImages.size();
                albums.add(0, allAlbum);
            }
            //最后，排序图片
            synchronized (allImages) {
                // Negating the comparison sorts by dateModified from newest to oldest.
                Collections.sort(allImages, new Comparator<ImageItem>() {
                    @Override
                    public int compare(ImageItem lhs, ImageItem rhs) {
                        return -Long.valueOf(lhs.dateModified).compareTo(rhs.dateModified);
                    }
                });
            }
            // Hands the finished lists to PickerHandler on the main thread.
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
            }
        }
    }

    /**
     * Sets the mode without refreshing the grid, so the grid keeps its current data until the next
     * refresh; it also refreshes the count label when the strip exists.
     */
    public final void showHomeImages() {
        listMode = ListMode.HomeImages;
        if (gridView != null) {
            gridView.setVisibility(View.GONE);
        }
        if (selectedScrollView != null) {
            if (selectionState != null) {
                selectedCountText.setText(selectionState.getCountLabel());
            }
        }
    }

    /**
     * The capacity and file checks run before anything changes, so a rejected image leaves the
     * manager and strip untouched. animate puts the card at the front (camera shots) rather than
     * the end; either way the manager is updated first. The final fling scrolls the strip to show
     * the new card.
     */
    public final void addSelectedView(final SelectedPhotoView card, final Uri imageURI, String imagePath,
        final boolean animate) {
        if (selectionState == null) {
            selectionState = new SelectionState();
        }
        if (!selectionState.canAddMore()) {
            return;
        }
        if (!ImageUtils.isValidImageFile(imagePath)) {
            ToastUtils.showShortResource(R.string.photo_size_scale_range_error);
            return;
        }

        imageManager.add(this, imageURI, animate);
        if (selectedContainer != null) {
            if (animate) {
                selectedContainer.addView(card, 0);
            } else {
                selectedContainer.addView(card);
            }
        }

        card.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) return;
                imageManager.remove(ImagePickerActivity.this, card.getUri());
                selectedContainer.removeView(card);
                selectedCountText.setText(selectionState.getCountLabel());
            }
        });

        selectedCountText.setText(selectionState.getCountLabel());
        if (selectedContainer != null) {
            selectedContainer.invalidate();
        }
        if (selectedScrollView != null) {
            selectedScrollView.invalidate();
            selectedScrollView.fling(5000);
        }
    }

    public final void handleDecoration(Uri imageUri) {
    }

    /**
     * For a camera result on request 100 with a share_uri extra, asks the media scanner to index
     * the new file and rescans 500 ms later so it appears in the grid. It then adds the shot to
     * the selection as an animated front card, unless the source is decoration.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            autoLaunchCamera = true;
            Uri imageUri = null;
            if (data != null) {
                if ((imageUri = (Uri) data.getParcelableExtra("share_uri")) != null) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    MainApplication.postMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MediaScanThread scanThread = new MediaScanThread();
                            scanThread.start();
                        }
                    }, 500L);
                    final Uri finalUri = imageUri;
                    if ("decoration".equals(sourceTag)) {
                        handleDecoration(finalUri);
                    } else {
                        final SelectedPhotoView card = new SelectedPhotoView(this, inflater, handler);
                        card.setLayoutParams(itemLayoutParams);
                        card.loadImage(finalUri, new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model,
                                Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                addSelectedView(card, finalUri, finalUri.getPath(), true);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model,
                                Target<Bitmap> target, boolean isFirstResource) {
                                ToastUtils.showLongResource(R.string.open_error);
                                return false;
                            }
                        });
                    }
                    return;
                }

            }
        }

    }

    /**
     * Filters allImages by album id; an id not below albums.size() yields an empty grid. It needs
     * imageAdapter to exist already.
     */
    public void showAlbum(final Album album) {
        albumNameText.setText(album.name);
        int albumId = album.id;

        List<ImageItem> images = new ArrayList<>();
        if (albumId < albums.size()) {
            synchronized (allImages) {
                for (ImageItem image : allImages) {
                    if (image != null && image.albumId == albumId) {
                        images.add(image);
                    }
                }
            }
        }
        imageAdapter.setData(images, false);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike refreshGrid, this does not attach the item click listener when it creates the
     * adapter, and it does not dismiss the overlay.
     */
    public void showAllAlbum() {
        albumNameText.setText(R.string.all_picture);
        if (imageAdapter == null) {
            imageAdapter = new ImageGridAdapter(ImagePickerActivity.this);
            imageAdapter.setData(allImages, true);
            imageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.setData(allImages, true);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn_text:
                finish();
                break;
            case R.id.albums_package_container:
                if (albumListContainer.getVisibility() == View.VISIBLE) {
                    hideAlbumList();
                } else {
                    // The adapter is created on the first open; position 0 is treated as the
                    // all-pictures album, which the scan places first.
                    if (albumAdapter == null) {
                        albumAdapter = new AlbumListAdapter(ImagePickerActivity.this, getAlbumList());
                        albumListView.setAdapter(albumAdapter);
                        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                hideAlbumList();
                                selectedAlbum = (Album) albumAdapter.getItem(position);
                                if (position == 0) {
                                    showAllAlbum();
                                } else {
                                    showAlbum(selectedAlbum);
                                }
                            }
                        });
                    }
                    albumListContainer.setVisibility(View.VISIBLE);
                    albumArrow.setSelected(true);
                }
                break;
            case R.id.albums_album_list_container:
                hideAlbumList();
                break;
            case R.id.collage_preview_layout:
                previewLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Without camera and storage permission it hands off to MainActivity and finishes before any
     * view setup. Order matters afterwards: setContentView and imageManager must be set before
     * initViews, and itemLayoutParams before any card is built. Message 2 builds the selection
     * state after onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PermissionUtils.hasCameraAndStorage()) {
            MainActivity.launchWithDeniedPermissions(this, PermissionBaseActivity.PERMISSIONS);
            finish();
            return;
        }
        Intent intent = getIntent();
        sourceTag = intent.getStringExtra("is_from");
        final boolean returnDirectly = intent.getBooleanExtra("ImagePicker.ReturnDirectly", false);
        pickMode = intent.getBooleanExtra("is_pick_mode", false);
        final boolean showCamera = intent.getBooleanExtra("is_show_camera", false);
        final int callType = intent.getIntExtra("call_type_pick", -1);
        clearStatusOnDestroy = intent.getBooleanExtra("clear_status", true);
        showSavedPath = intent.getBooleanExtra("show_saved_path", false);
        String type = getIntent().getStringExtra("type");
        int id = getIntent().getIntExtra("id", 0);
        collageTemplate = (CollageTemplate) getIntent().getSerializableExtra("material_model");

        setContentView(R.layout.albums_collage_activity);
        context = this;
        imageManager = RateManager.getInstance();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
        initItemLayoutParams();
        pickerHelper = new LoadingOverlay();
        pickerHelper.show(this);
        Message msg = Message.obtain();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    /**
     * Cancels only tasks still running. The shared selection is cleared unless the clear_status
     * extra was false.
     */
    @Override
    public void onDestroy() {
        for (ThumbnailLoadTask task : loadTasks) {
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
        }
        if (clearStatusOnDestroy) {
            RateManager.getInstance().clear(this);
        }
        super.onDestroy();
    }

    /**
     * View type 2 is the camera tile; any other item is treated as an ImageItem, and an item that
     * is not one is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int type = parent.getAdapter().getItemViewType(position);
        view.invalidate();
        switch (type) {
            case 2:
                openCamera();
                break;
            default:
                try {
                    ImageItem image = (ImageItem) imageAdapter.getItem(position);
                    if (image != null) {
                        onImageSelected(image);
                    }
                } catch (ClassCastException e) {
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Leaves with a toast if storage read permission was revoked; otherwise it rescans on every
     * resume. It then reconciles the strip with the manager by index: if the editor changed the
     * URI at position 2, only card 2 is reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
            handler.sendEmptyMessage(3);
            finish();
            return;
        }
        MediaScanThread scanThread = new MediaScanThread();
        scanThread.start();
        reportPageShow();
        if (clearSelectionOnResume) {
            clearSelectionOnResume = false;
            if (selectedContainer != null) {
                selectedContainer.removeAllViews();
            }
        }
        if (!pickMode) {
            loadTasks.clear();
            // Outside pick mode selectedContainer must exist, since its children are read without
            // a null check.
            int count = selectedContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                SelectedPhotoView card = (SelectedPhotoView) selectedContainer.getChildAt(i);
                Uri oldUri = card.getUri();
                Uri newUri = imageManager.getUri(ImagePickerActivity.this, i);
                if (!oldUri.equals(newUri)) {
                    loadPreviewAsync(i, newUri);
                }
            }
        }
    }

    /**
     * Runs before onResume, so a pending finish request closes the screen before a scan starts;
     * updateSelectedStatus resets the strip if the selection was emptied elsewhere.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isFinishOnStart()) {
            finishOnStart = false;
            finish();
        }
        updateSelectedStatus();
    }

    @Override
    public String getPageName() {
        return "page_select_pic_college";
    }
}
