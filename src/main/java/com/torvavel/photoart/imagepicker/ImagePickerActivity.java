/*
 * Lists the device's images in a three-column grid grouped into folder albums, and sends the
 * picked image to the next screen. onCreate reads the launch intent, binds the views, shows a
 * loading dialog and builds the grid. Each onResume that has read permission starts
 * ImageLoadThread. That thread queries MediaStore, swaps the shared images list under its lock and
 * posts the album list to ImagePickerHandler. The handler, running on the main thread, installs
 * the albums, refreshes the grid, which dismisses the dialog, and may switch to a specific album.
 * A tap is routed by the caller's bundle, the "is_from" source or a resource id.
 */
package com.torvavel.photoart.imagepicker;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppPaths;
import app.util.ToastUtils;

import com.torvavel.photoart.comics.BaseActivity;
import com.torvavel.photoart.comics.ImageAdapterActivity;
import com.torvavel.photoart.comics.MainApplication;
import com.teldato.resstore.ui.dlg.LoadingDialog;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.Analytics2;
import app.core.ResultStatistics;
import app.core.ImageItem;
import app.core.ImageHelper;
import app.core.PermissionUtils;
import app.core.ClickUtils;
import app.core.EditorLauncher;
import app.core.Album;
import app.core.ScreenUtils;
import app.core.ImagePickerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the adapter's image click listener, so every tap in the grid ends in onImageClick.
 */
public class ImagePickerActivity extends BaseActivity implements ImagePickerAdapter.OnImageClickListener {

    /**
     * Resolved once when the class loads. The loader uses only its last path segment, to spot
     * folders whose parent directory has that name.
     */
    public static final String DCIM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    /**
     * Static, so a value read from one launch's bundle carries over to later instances until
     * another bundle sets it. reportPageShow sends it as the page source, or "7" when it is null.
     */
    public static String resSource = null;
    public View emptyView;
    public ImagePickerAdapter adapter;
    /**
     * Holds no fields. Handler message 2 only replaces scanState with a new instance.
     */
    public class ScanState {
    }

    public GridLayoutManager layoutManager;
    public LoadingDialog loadingDialog;
    public boolean fromDeeplinkNoti;
    public boolean fromDeepLink;
    public String function;
    public Bundle nextActivityBundle;
    public int launchType = 0;
    /**
     * readIntent defaults this to true when the extra is absent. When true, onDestroy clears the
     * shared ImageHelper state.
     */
    public boolean clearStatus = false;
    public boolean showSavedPath;
    public ScanState scanState;
    public String from;
    public Context context;
    public LinearLayout.LayoutParams selectedLayoutParams;
    /**
     * A new thread is started on every onResume that has read permission, and each run ends by
     * posting its albums to the handler.
     */
    public ImageLoadThread loadThread;
    public ImageView backButton;
    public RecyclerView recyclerView;
    /**
     * Shared by the loader thread, which replaces its contents, and the UI thread, which reads it.
     * Both sides synchronize on this list object.
     */
    public List<ImageItem> images = new ArrayList<>();
    /**
     * The handler assigns the loader's fresh list here on the main thread. Album.index is the
     * album's creation order during the scan, not its position in this list.
     */
    public List<Album> albums = new ArrayList<>();
    /**
     * Holds the index values of the pinned Camera and DCIM albums, taken from the front positions
     * of the scanned list.
     */
    public List<Integer> pinnedAlbumIds = new ArrayList<>();
    /**
     * Set on each resume and cleared by the first drag, so at most one scroll event is reported
     * per visit.
     */
    public boolean shouldReportScroll = false;
    public boolean fromCamera = false;
    /**
     * Created while the activity object is constructed on the main thread, so the no-argument
     * Handler constructor binds it to the main looper and handleMessage runs there.
     */
    public ImagePickerHandler handler = new ImagePickerHandler(this);
    public FrameLayout bannerAdContainer;

    /**
     * Must run before setupRecycler, because the adapter is given nextActivityBundle, and before
     * reportPageShow, which reads resSource.
     */
    public final void readIntent() {
        Intent intent = this.getIntent();
        // Any data URI marks a deep-link launch and takes the place of the "is_from" extra.
        if (intent.getData() != null) {
            this.from = "from_deep_link";
            this.fromDeepLink = true;
        } else {
            this.from = intent.getStringExtra("is_from");
            intent.getIntExtra("ad_from", 0);
        }

        this.nextActivityBundle = this.getIntent().getBundleExtra("extr_nx_act_bndl");
        if (this.nextActivityBundle != null) {
            resSource = this.nextActivityBundle.getString("RES");
            this.fromCamera = this.nextActivityBundle.getBoolean("ext_frm_cam", false);
            this.function = this.nextActivityBundle.getString("function", "");
        }

        this.fromDeeplinkNoti = this.getIntent().getBooleanExtra("from_deeplink_noti", false);
        // Runs only after both deep-link flags are set, because it reads them.
        this.reportDeeplink();
        intent.getBooleanExtra("ImagePicker.ReturnDirectly", false);
        intent.getIntExtra("call_type_pick", -1);
        this.clearStatus = intent.getBooleanExtra("clear_status", true);
        this.showSavedPath = intent.getBooleanExtra("show_saved_path", false);
    }

    /**
     * Checks happen in this order: an explicit target class in the bundle, then editors for
     * specific sources, then a resource id, and last a launch chosen by the source string.
     */
    @Override
    public void onImageClick(ImageItem item) {
        // Recorded before the fast-click check, so a debounced tap is still counted as a pick.
        ResultStatistics.INSTANCE.onImagePicked(this.from);
        if (ClickUtils.isFastClick()) {
            return;
        }
        Analytics2.init(MainApplication.getInstance());
        Analytics2.reportAction("pg_abm", "3");
        Uri uri = Uri.fromFile(new File(item.path));
        String nextClassName = null;
        Bundle bundle = this.nextActivityBundle;
        if (bundle != null) {
            nextClassName = bundle.getString("extr_nx_act_cls_nm");
        }
        // If the named class cannot be loaded, the exception is dropped and routing falls through
        // to the source-based branches below.
        if (!TextUtils.isEmpty(nextClassName)) {
            try {
                Intent intent = new Intent(this, Class.forName(nextClassName));
                intent.setData(uri);
                // The caller's bundle supplies both the key and the value, so the target gets one
                // caller-defined extra along with the full bundle.
                intent.putExtra(this.nextActivityBundle.getString("ext_tar_key"), this.nextActivityBundle.getString("ext_tar_value"));
                intent.putExtra("extr_nx_act_bndl", this.nextActivityBundle);
                startActivity(intent);
                return;
            } catch (ClassNotFoundException e) {
            }
        }
        if (!TextUtils.isEmpty(this.from)) {
            // Returns even when the bundle is missing, so a sticker source never reaches the later
            // branches.
            if (this.from.equals("from_rs_st")) {
                Bundle stickerBundle = this.nextActivityBundle;
                if (stickerBundle != null) {
                    String stickerId = stickerBundle.getString("extra_st_id");
                    int stickerIndex = this.nextActivityBundle.getInt("extra_st_ind", 0);
                    ImageAdapterActivity.startWithSticker(this, uri, this.from, stickerId, stickerIndex);
                }
                return;
            }
            if (this.from.equals("from_make_up_take_photo") || this.from.equals("from_make_up_take_photo_result")) {
                // Both make-up sources open the editor; the last argument is 1 only for the
                // "_result" variant and 0 otherwise.
                EditorLauncher.openEditor(this, uri, 2, this.from.equals("from_make_up_take_photo_result") ? 1 : 0);
                return;
            }
            if (this.from.equals("from_rec_detail")) {
                Bundle detailBundle = this.nextActivityBundle;
                if (detailBundle != null) {
                    int fromType = detailBundle.getInt("from_t", 0);
                    int fromPosition = this.nextActivityBundle.getInt("from_p", 0);
                    // Passes the raw path instead of the URI, together with the type and position
                    // stored in the bundle.
                    EditorLauncher.openEditorFromPath(this, item.path, 2, 0, fromType, fromPosition);
                }
                return;
            }
        }
        // Read from the current intent, which onNewIntent may have replaced.
        int resourceId = getIntent().getIntExtra("resource_id", 0);
        boolean resourceFlag = getIntent().getBooleanExtra(ImageAdapterActivity.EXTRA_RESOURCE_FLAG, false);
        // A positive resource id takes priority over the remaining source checks. Deep-link flags
        // are copied only when true, so the next screen finds them absent rather than false.
        if (resourceId > 0) {
            Intent intent = new Intent(this, ImageAdapterActivity.class);
            intent.putExtra("resource_id", resourceId);
            intent.putExtra(ImageAdapterActivity.EXTRA_RESOURCE_FLAG, resourceFlag);
            boolean deeplinkNoti = this.fromDeeplinkNoti;
            if (deeplinkNoti) {
                intent.putExtra("from_deeplink_noti", deeplinkNoti);
            }
            boolean deepLink = this.fromDeepLink;
            if (deepLink) {
                intent.putExtra("from_deeplink", deepLink);
            }
            intent.setData(uri);
            startActivity(intent);
        } else if (TextUtils.isEmpty(this.from)) {
            ImageAdapterActivity.start(this, uri, false, this.launchType, this.from);
        } else if (!this.from.equals("from_make_up_take_photo") && !this.from.equals("from_make_up_take_photo_result")) {
            if (this.from.equals("from_rec_detail")) {
                EditorLauncher.openEditor(this, uri, 2, 0);
            } else if (this.from.equals("from_rs_st")) {
                ImageAdapterActivity.start(this, uri, false, this.launchType, this.from);
            } else {
                // Any other source, such as the home tiles' "from_main", opens the editor with its
                // function.
                ImageAdapterActivity.startWithEffect(this, uri, false, this.launchType, this.from, this.function);
            }
        } else {
            EditorLauncher.openEditor(this, uri, 2, this.from.equals("from_make_up_take_photo_result") ? 1 : 0);
        }
    }

    /**
     * A "cbnc" flag sends pending events and then logs a click. The float and screensaver sources
     * log their own source name and then trigger a send.
     */
    public final void reportFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.getBooleanExtra("cbnc", false)) {
            Analytics2.init(this);
            Analytics2.send(2);
            Analytics2.init(this);
            Analytics2.reportEvent("n_c", "cbncl");
        }

        String isFrom = intent.getStringExtra("is_from");
        if ("from_float_normal".equals(isFrom) || "from_float".equals(isFrom) || "from_screensaver".equals(isFrom)) {
            Analytics2.init(this);
            Analytics2.reportEvent("n_c", isFrom);
            Analytics2.init(this);
            Analytics2.send(2);
        }
    }

    /**
     * The notification flag is checked first, so when both flags are set only the "lvjing" value
     * is sent.
     */
    public final void reportDeeplink() {
        JSONObject object;
        if (this.fromDeeplinkNoti) {
            object = new JSONObject();

            try {
                object.put("deeplink_noti_jump_suc", "lvjing");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Analytics2.init(MainApplication.getInstance());
            Analytics2.reportJson("deeplink_key", object);
            Analytics2.init(MainApplication.getInstance());
            Analytics2.send(2);
        } else if (this.fromDeepLink) {
            object = new JSONObject();

            try {
                object.put("deeplink_noti_jump_suc", "dp_lvjing");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Analytics2.init(MainApplication.getInstance());
            Analytics2.reportJson("deeplink_key", object);
            Analytics2.init(MainApplication.getInstance());
            Analytics2.send(2);
        }

    }

    @Override
    public String getPageName() {
        return "pg_abm";
    }

    /**
     * The page source falls back to "7" when no bundle supplied a "RES" value.
     */
    public final void reportPageShow() {
        JSONObject object = new JSONObject();

        try {
            object.put("page", "pg_abm");
            String pageFrom = resSource;
            if (pageFrom == null) {
                pageFrom = "7";
            }

            object.put("pg_fm", pageFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Analytics2.init(this);
        Analytics2.reportJson("page_show", object);
    }


    /**
     * Depends on bindViews for recyclerView and on readIntent for nextActivityBundle, so it runs
     * after both in onCreate.
     */
    public final void setupRecycler() {
        this.adapter = new ImagePickerAdapter(this, this.nextActivityBundle);
        this.adapter.setOnImageClickListener(this);
        this.layoutManager = new GridLayoutManager(this, 3);
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Every other view type takes one cell, so three images fill a row.
            @Override
            public int getSpanSize(int position) {
                // View types 0 and 1 take the whole row
                return adapter.getItemViewType(position) != 0 && adapter.getItemViewType(position) != 1 ? 1 : 3;
            }
        });
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The column comes from the adapter position alone; position 7 gives 7 % 3 = 1, a
                // middle cell with 5dp on each side. The outer columns get 10dp on their outer
                // edge only.
                int column = parent.getChildAdapterPosition(view) % 3;
                if(column == 0) {
                    outRect.left = ScreenUtils.dp2px(10);
                } else if (column == 2) {
                    outRect.right = ScreenUtils.dp2px(10);
                } else {
                    outRect.left = ScreenUtils.dp2px(5);
                    outRect.right = ScreenUtils.dp2px(5);
                }

                outRect.bottom = ScreenUtils.dp2px(5);
            }
        });
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Any current dialog is dismissed first so only one is tracked. It cannot be cancelled, so it
     * stays until refreshView dismisses it after a scan. Errors while showing it are ignored.
     */
    public final void showLoading() {
        this.dismissLoading();

        try {
            if (!this.isFinishing()) {
                this.loadingDialog = new LoadingDialog(this);
                this.loadingDialog.show();
                this.loadingDialog.setCancelable(false);
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Keeps only the images whose albumIndex equals album.index, filtering under the images lock
     * because the loader may be replacing the list. An index not below the album count gives an
     * empty grid.
     */
    public void showAlbum(Album album) {
        int albumIndex = album.index;
        List<ImageItem> albumImages = new ArrayList<>();
        if (albumIndex < this.albums.size()) {
            synchronized(this.images) {
                Iterator<ImageItem> iterator = this.images.iterator();

                while(true) {
                    if (!iterator.hasNext()) {
                        break;
                    }

                    ImageItem item = iterator.next();
                    if (item != null && item.albumIndex == albumIndex) {
                        albumImages.add(item);
                    }
                }
            }
        }

        if (this.adapter != null) {
            this.adapter.setImages(albumImages, this.fromCamera);
        }

        // The empty view appears only when both the chosen album and the album list are empty.
        if (albumImages.size() == 0 && this.getAlbumList().size() == 0) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows every scanned image and closes the loading dialog opened in onCreate. The adapter is
     * handed the shared list while the lock is held.
     */
    public void refreshView() {
        synchronized(this.images) {
            this.adapter.setImages(this.images, this.fromCamera);
            if (this.images.size() == 0 && this.getAlbumList().size() == 0) {
                this.recyclerView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.recyclerView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
            }
        }

        this.dismissLoading();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics2.init(MainApplication.getInstance());
        Analytics2.reportAction("pg_abm", "5");
    }

    /**
     * scanImages shows the loading dialog here, but images only arrive after onResume starts the
     * loader thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_new_image_picker);
        this.context = this;
        this.readIntent();
        this.bindViews();
        this.scanImages();
        this.setupRecycler();
        this.setupLayoutParams();
        this.reportPageShow();
    }


    /**
     * Empties the banner container and drops it before super.onDestroy runs.
     */
    @Override
    public void onDestroy() {
        if (this.clearStatus) {
            ImageHelper.getInstance().clear(this);
        }

        if (this.bannerAdContainer != null) {
            this.bannerAdContainer.removeAllViews();
            this.bannerAdContainer = null;
        }

        super.onDestroy();
    }

    /**
     * Storing the new intent lets later getIntent calls see it, such as the handler's "is_from"
     * check and the resource id read on click. nextActivityBundle and the other readIntent fields
     * keep their old values.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        this.from = intent.getStringExtra("is_from");
        this.reportFromIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each resume rescans media on a new thread if read permission is granted; without it the
     * activity shows an error and closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.shouldReportScroll = true;
        ResultStatistics.INSTANCE.onPickerShown(this.from);
        boolean granted = PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE");
        if (!granted) {
            // The toast is shown before finish is called.
            ToastUtils.showShortResource(R.string.open_error);
            this.finish();
        } else {
            this.loadThread = new ImageLoadThread();
            this.loadThread.start();
            NotificationManager notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
            // Removes two posted notifications by their fixed ids.
            notificationManager.cancel(12345646);
            notificationManager.cancel(11);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    public List<Album> getAlbumList() {
        return this.albums;
    }

    /**
     * Compares each album's path with folderPath in list order and returns the first match, or
     * null when none matches.
     */
    public final Album findAlbumByPath(String folderPath) {
        return findAlbumIn(this.albums, folderPath);
    }

    /**
     * Static and list-based, so the loader thread can search its own local list before that list
     * is published.
     */
    private static Album findAlbumIn(List<Album> list, String folderPath) {
        for (Album album : list) {
            if (album.path.equals(folderPath)) {
                return album;
            }
        }
        return null;
    }

    /**
     * Maps the text after the last dot, ignoring case, to a type code; "IMG_1.JPEG" yields "JPEG"
     * and 0. A name with no dot is compared whole. Anything unknown gives -1, and the loader skips
     * that row.
     */
    public final int extensionToType(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("jpe")) {
            return 0;
        } else if (extension.equalsIgnoreCase("png")) {
            return 1;
        } else if (extension.equalsIgnoreCase("bmp")) {
            return 2;
        } else if (extension.equalsIgnoreCase("gif")) {
            return 3;
        } else {
            return extension.equalsIgnoreCase("webp") ? 4 : -1;
        }
    }

    /**
     * A square size from a dimension resource, with a left margin of one tenth of it; 120px gives
     * a 12px margin.
     */
    public final void setupLayoutParams() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int size = (int)this.getResources().getDimension(R.dimen.jigsawSelectedWidth);
        this.selectedLayoutParams = new LinearLayout.LayoutParams(size, size);
        this.selectedLayoutParams.setMargins(size / 10, 0, 0, 0);
    }

    public final void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

    }

    /**
     * Only shows the dialog and posts message 2, which creates a new ScanState. The actual scan is
     * the thread started in onResume.
     */
    public final void scanImages() {
        this.showLoading();
        Message message = Message.obtain();
        message.what = 2;
        this.handler.sendMessage(message);
    }

    /**
     * Must run before setupRecycler, which uses recyclerView.
     */
    public final void bindViews() {
        this.backButton = this.findViewById(R.id.iv_back_image_pick_activity);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePickerActivity.this.finish();
                Analytics2.init(MainApplication.getInstance());
                Analytics2.reportAction("pg_abm", "1");
            }
        });
        this.recyclerView = this.findViewById(R.id.rl_image_picker_activity);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // State 1 is RecyclerView's SCROLL_STATE_DRAGGING, so only a user drag is
                // reported, and once per resume at most.
                if (newState == 1 && shouldReportScroll) {
                    shouldReportScroll = false;
                    Analytics2.init(MainApplication.getInstance());
                    Analytics2.reportScroll("pg_abm", "2");
                }

            }
        });
        this.emptyView = this.findViewById(R.id.albums_empty);
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
        this.bannerAdContainer = this.findViewById(R.id.fl_banner_ad);
    }

    /**
     * Holds the activity weakly and ignores messages once it is gone or finishing. Message 1
     * carries the loader's album list, 2 resets scanState and 3 shows the open-error toast.
     */
    public class ImagePickerHandler extends Handler {
        public WeakReference<ImagePickerActivity> activityRef;

        public ImagePickerHandler(ImagePickerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            ImagePickerActivity activity = this.activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch(message.what) {
                    case 1:
                        // The list is replaced on the main thread, after the loader has finished
                        // building it.
                        activity.albums = (List<Album>) message.obj;
                        activity.refreshView();
                        String isFrom = ImagePickerActivity.this.getIntent().getStringExtra("is_from");
                        // When opened from the saved preview, switches to the album whose name
                        // equals the app name.
                        if (isFrom != null && isFrom.equals("SavedPreview")) {
                            Iterator<Album> savedIterator = ImagePickerActivity.this.albums.iterator();

                            while(savedIterator.hasNext()) {
                                Album album = savedIterator.next();
                                if (album.name != null && album.name.equals(AppPaths.getAppName())) {
                                    ImagePickerActivity.this.showAlbum(album);
                                    break;
                                }
                            }
                        }

                        // Runs after the saved-album check, so if a selected Camera album exists,
                        // its images are what the grid ends with.
                        Iterator<Album> cameraIterator = ImagePickerActivity.this.getAlbumList().iterator();

                        while(cameraIterator.hasNext()) {
                            Album album = cameraIterator.next();
                            if (album != null && album.isSelected() && "Camera".equals(album.name)) {
                                ImagePickerActivity.this.showAlbum(album);
                                break;
                            }
                        }

                        if (ImagePickerActivity.this.adapter != null) {
                            // The adapter receives the same list object the activity holds.
                            ImagePickerActivity.this.adapter.setAlbums(ImagePickerActivity.this.getAlbumList());
                        }

                        if (ImagePickerActivity.this.showSavedPath) {
                            for(int i = 0; i < ImagePickerActivity.this.albums.size(); ++i) {
                                Album album = ImagePickerActivity.this.albums.get(i);
                            }
                        }
                        break;
                    case 2:
                        ImagePickerActivity.this.scanState = ImagePickerActivity.this.new ScanState();
                        break;
                    case 3:
                        ToastUtils.showShortResource(R.string.open_error);
                }
            }

        }
    }

    /**
     * Scans MediaStore images, newest modification date first. Builds one ImageItem per usable
     * image and one Album per folder, then publishes them: images under its lock and albums
     * through message 1.
     */
    public class ImageLoadThread extends Thread {
        public Cursor cursor;

        public ImageLoadThread() {
        }

        @Override
        public void run() {
            String[] projection = new String[]{"_data", "_id", "title", "date_modified", "_display_name"};
            this.cursor = MediaStore.Images.Media.query(ImagePickerActivity.this.context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, (String)null, (String[])null, "date_modified desc");
            // For example, a DCIM path ending in "/DCIM" gives "DCIM".
            String dcimName = DCIM_PATH.substring(DCIM_PATH.lastIndexOf("/") + 1);
            boolean cameraFound = false;
            int pinnedCount = 0;
            List<ImageItem> items = new ArrayList<>();
            List<Album> albums = new ArrayList<>();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A null or empty cursor takes the else branch, which clears images so the grid shows
            // as empty.
            if (this.cursor != null && this.cursor.getCount() > 0) {
                albums.clear();
                this.cursor.moveToFirst();

                try {
                    do {
                        try {
                            // Rows with an empty path, or whose file is gone from disk, are
                            // skipped. An exception inside one row is logged and the loop moves on
                            // to the next row.
                            String path = this.cursor.getString(this.cursor.getColumnIndexOrThrow("_data"));
                            File file = new File(path);
                            if (!path.equals("") && file.exists()) {
                                int imageId = this.cursor.getInt(this.cursor.getColumnIndexOrThrow("_id"));
                                long dateModified = this.cursor.getLong(this.cursor.getColumnIndexOrThrow("date_modified"));
                                String displayName = this.cursor.getString(this.cursor.getColumnIndexOrThrow("_display_name"));
                                int type = extensionToType(displayName);
                                if (type >= 0) {
                                    // For ".../DCIM/Camera/a.jpg" this gives the folder
                                    // ".../DCIM/Camera", the folder name "Camera" and the parent
                                    // name "DCIM".
                                    String folderPath = path.substring(0, path.lastIndexOf("/"));
                                    Album existing = findAlbumIn(albums, folderPath);
                                    int albumIndex;
                                    // albumIndex is the creation order. If "Screenshots" was
                                    // created first with index 0 and a Camera folder second,
                                    // Camera gets index 1 but is inserted at position 0.
                                    if (existing == null) {
                                        albumIndex = albums.size();
                                        int separator = folderPath.lastIndexOf("/");
                                        String folderName = folderPath.substring(separator + 1);
                                        String parentName = folderPath.substring(0, separator);
                                        parentName = parentName.substring(parentName.lastIndexOf("/") + 1);
                                        // Camera and DCIM folders are kept at the top of the list
                                        if ("Camera".equalsIgnoreCase(folderName)) {
                                            Album cameraAlbum;
                                            // Only the first Camera folder is created selected and
                                            // placed at position 0; any later one goes to position
                                            // 1.
                                            if (cameraFound) {
                                                cameraAlbum = new Album(albumIndex, folderName, folderPath, path, imageId, dateModified, false);
                                            } else {
                                                cameraAlbum = new Album(albumIndex, folderName, folderPath, path, imageId, dateModified, true);
                                            }

                                            albums.add(cameraFound ? 1 : 0, cameraAlbum);
                                            ++pinnedCount;
                                            cameraFound = true;
                                        } else if (dcimName.equalsIgnoreCase(parentName)) {
                                            Album dcimAlbum = new Album(albumIndex, folderName, folderPath, path, imageId, dateModified, false);
                                            if (!cameraFound) {
                                                albums.add(0, dcimAlbum);
                                            } else {
                                                albums.add(1, dcimAlbum);
                                            }

                                            ++pinnedCount;
                                        } else {
                                            Album album = new Album(albumIndex, folderName, folderPath, path, imageId, dateModified, false);
                                            albums.add(album);
                                        }
                                    } else {
                                        // For an existing album only the counter grows; its cover
                                        // and date stay those of its first row, which is its
                                        // newest image.
                                        albumIndex = existing.index;
                                        ++existing.count;
                                    }

                                    ImageItem item = new ImageItem(albumIndex, path, imageId, dateModified);
                                    items.add(item);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (this.cursor.moveToNext());
                } catch (StaleDataException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Swapped in one locked step, so showAlbum and refreshView never see a half-filled
                // list.
                synchronized(images) {
                    images.clear();
                    images.addAll(items);
                }

                pinnedAlbumIds.clear();
                // Pinned albums are only ever inserted at positions 0 or 1, so the first
                // pinnedCount positions hold exactly the pinned ones.
                for(int i = 0; i < pinnedCount; ++i) {
                    if (albums != null && albums.size() > i) {
                        pinnedAlbumIds.add(albums.get(i).index);
                    }
                }
            } else {
                albums.clear();
                synchronized(images) {
                    images.clear();
                }
            }

            if (this.cursor != null) {
                this.cursor.close();
            }

            // Unless the first album already has that name, adds a leading "all pictures" album
            // with a null path, the first album's cover and the total image count. It starts
            // selected only when no Camera folder was found.
            if (albums.size() > 0 && albums.get(0) != null) {
                Album first = albums.get(0);
                if (!ImagePickerActivity.this.getResources().getString(R.string.all_picture).equals(first.name)) {
                    Album allAlbum;
                    if (cameraFound) {
                        allAlbum = new Album(albums.size(), ImagePickerActivity.this.getResources().getString(R.string.all_picture), (String)null, first.coverPath, first.coverId, first.dateModified, false);
                    } else {
                        allAlbum = new Album(albums.size(), ImagePickerActivity.this.getResources().getString(R.string.all_picture), (String)null, first.coverPath, first.coverId, first.dateModified, true);
                    }

                    // images already holds this scan's items here, so the count covers the whole
                    // scan.
                    allAlbum.count = images.size();
                    albums.add(0, allAlbum);
                }
            }

            // Posted even when nothing was found, so the handler still refreshes the view and
            // dismisses the loading dialog.
            Message message = new Message();
            message.what = 1;
            message.obj = albums;
            handler.sendMessage(message);
        }
    }
}
