/*
 * Shows the device's images in a grid and lets the user pick one, with the images grouped into
 * folder albums that a drop-down in the top bar switches between. onCreate reads the caller's
 * intent extras, builds the views and shows a loading dialog. Each onResume starts a ScanThread
 * that queries MediaStore on a background thread, fills allImages and albumIds, and posts message
 * 1 with its album list to MessageHandler, which installs the albums on the main thread and shows
 * all images. allImages is shared by the scan thread and the UI, and both synchronize on the list
 * itself. onImageSelected sends a chosen image to a sticker, make-up or general editor screen,
 * chosen by the is_from extra and resource_id.
 */
package com.torvavel.photoart.imagepicker;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AppPaths;
import app.util.ToastUtils;

import com.torvavel.photoart.comics.BaseActivity;
import com.torvavel.photoart.comics.ImageAdapterActivity;
import com.torvavel.photoart.comics.MainActivity;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.comics.MotuProgressDialog;
import com.torvavel.photoart.view.TopBarLayout;
import com.smoother.slimming.eyelid.autobeauty.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.core.AlbumAdapter;
import app.core.AlbumPhotosFragment;
import app.core.AllPhotosFragment;
import app.core.Album;
import app.core.Analytics2;
import androidx.fragment.app.FragmentPagerAdapter;
import app.core.EditorLauncher;
import androidx.fragment.app.FragmentManager;
import app.core.ImageHelper;
import app.core.ImageItem;
import app.core.ImageItemView;
import app.core.PermissionUtils;
import app.core.PhotoGridAdapter;
import app.core.ClickUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the album drop-down bar, the backdrop behind the album list and
 * the preview overlay; see onClick.
 */
public class OldImagePickerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Builds one ImageItemView for imageUri on a background thread and, if the image loaded, makes
     * a click on it select that image through ImageHelper. activity and imageUri must be set
     * before execute(), because doInBackground dereferences activity through the static getters
     * and a null activity throws.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        public OldImagePickerActivity activity = null;
        public Uri imageUri = null;
        public ImageItemView imageView = null;
        public boolean loaded = false;

        @Override
        public Void doInBackground(Void... unused) {

            // A task cancelled before it runs builds nothing; AsyncTask then calls onCancelled
            // instead of onPostExecute, so the null imageView is never touched.
            if (isCancelled()) {
                return null;
            }

            imageView = new ImageItemView(activity, getInflater(activity), getHandler(activity));
            imageView.setLayoutParams(getItemLayoutParams(activity));

            loaded = imageView.loadImage(imageUri);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            // loaded comes from ImageItemView.loadImage; a view whose image failed to load gets no
            // click listener.
            if (!loaded) {
                return;
            }

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Drops a tap that ClickUtils judges too close to the previous one.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }

                    getImageHelper(activity).selectImage(activity, imageView.getUri());
                }
            });

            super.onPostExecute(result);
        }
    }

    /**
     * Created as a field initializer while the activity is constructed on the main thread, so it
     * handles messages there and applies scan results to the UI. The weak reference check skips
     * messages that arrive after the activity is gone or finishing.
     */
    public class MessageHandler extends Handler {
        public WeakReference<OldImagePickerActivity> activityRef = null;

        public MessageHandler(OldImagePickerActivity activity) {
            activityRef = new WeakReference<OldImagePickerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OldImagePickerActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;

            // Message codes: 2 is sent by onCreate and resets state, 1 carries the scan's album
            // list, and 3 shows the open-error toast.
            switch (msg.what) {
                case 2:
                    state = new PickerState();
                    break;
                case 1:
                    // Replaces the enclosing activity's list with the one the scan built; the scan
                    // thread's run ends right after sending it, so nothing else writes to that
                    // list.
                    albums = (List<Album>) msg.obj;
                    // Shows every image and dismisses the loading dialog that onCreate opened.
                    activity.showAllImages();
                    String from = getIntent().getStringExtra("is_from");
                    // A caller tagged SavedPreview lands on the album whose name equals the app
                    // name, if there is one; otherwise all images stay shown.
                    if (from != null && from.equals("SavedPreview")) {
                        for (Album album : getAlbums()) {
                            String bucketName = album.name;
                            if (bucketName != null && bucketName.equals(AppPaths.getAppName())) {
                                showAlbum(album);
                                break;
                            }
                        }
                    }

                    // The adapter was built in onClick from whatever list albums held at that
                    // time; handing it the new list keeps the drop-down in step with this scan.
                    if (albumAdapter != null) {
                        albumAdapter.setAlbums(getAlbums());
                        albumAdapter.notifyDataSetChanged();
                    }

                    if (showSavedPath) {
                        for (int i = 0; i < albums.size(); i++) {
                            Album album = albums.get(i);
                        }
                    }
                    break;
                case 3:
                    ToastUtils.showShortResource(R.string.open_error);
                    break;
            }
        }
    }

    public class PickerState {
    }

    /**
     * Scans MediaStore for images and groups them by parent folder into albums. It reads the
     * activity's context and resources, and context is set in onCreate before onResume starts this
     * thread. Results go straight into allImages and albumIds, and to the main thread as message
     * 1.
     */
    public class ScanThread extends Thread {
        /**
         * Kept in a field so moveToNext can advance it.
         */
        public Cursor cursor = null;

        @Override
        public void run() {

            // Built here and handed to the main thread with message 1.
            List<Album> albums = new ArrayList<Album>();
            String[] proj = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DISPLAY_NAME};
            // Sorting by DATE_MODIFIED descending puts the newest image first, so allImages ends
            // up newest first and each album is created from its newest image.
            cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                proj, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            // Counts the albums named Camera or sitting directly under DCIM; they are kept at the
            // front of albums, and their ids are copied into albumIds after the loop.
            int directCount = 0;
            // Last segment of the DCIM path, e.g. /storage/emulated/0/DCIM gives DCIM; a folder
            // whose parent has this name counts as a direct album.
            String gridImagePath = getDcimPath().substring(getDcimPath().lastIndexOf("/") + 1);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A null or empty cursor leaves allImages untouched and yields no albums.
            if (cursor != null && cursor.getCount() > 0) {
                albums.clear();
                List<ImageItem> allImageList = new ArrayList<ImageItem>();
                // The do-while needs the cursor on its first row, and getCount() > 0 above
                // guarantees there is one.
                cursor.moveToFirst();
                boolean hasCameraAlbum = false;
                do {
                    // Any exception for one row, such as a null path or name, is caught here so
                    // only that row is skipped.
                    try {
                        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        File image = new File(data);
                        // Inside a do-while, continue jumps to the while test, so moveToNext still
                        // advances past a skipped row.
                        if (data.equals("") || !image.exists()) {
                            continue;
                        }

                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        long modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                        // Only jpg, jpeg, jpe, png, bmp, gif and webp names are kept; getImageType
                        // returns -1 for anything else.
                        int type = getImageType(title);
                        if (type < 0) continue;

                        // Images are grouped by this exact folder string.
                        String bucketPath = data.substring(0, data.lastIndexOf("/"));
                        Album album = findAlbumIn(albums, bucketPath);
                        int albumId;
                        if (album == null) {
                            // Ids follow creation order, not list position: a Pictures folder seen
                            // first gets id 0 at index 0, and a Camera folder seen later gets id 1
                            // but is moved to index 0. ImageItems and showAlbum match on this id.
                            albumId = albums.size();
                            // For /sdcard/DCIM/Camera/a.jpg this gives bucketPath
                            // /sdcard/DCIM/Camera, bucketTitle Camera, parentPath /sdcard/DCIM and
                            // parentTitle DCIM.
                            int lastLineIndex = bucketPath.lastIndexOf("/");
                            String bucketTitle = bucketPath.substring(lastLineIndex + 1);
                            String parentPath = bucketPath.substring(0, lastLineIndex);
                            String parentTitle = parentPath.substring(parentPath.lastIndexOf("/") + 1);

                            // The Camera album goes first, other folders under DCIM right after it
                            if ("Camera".equalsIgnoreCase(bucketTitle)) {
                                final Album album_camera = new Album(albumId, bucketTitle, bucketPath, data, id, modified);
                                albums.add(0, album_camera);
                                hasCameraAlbum = true;
                                directCount++;
                            } else if (gridImagePath.equalsIgnoreCase(parentTitle)) {
                                final Album album_camera = new Album(albumId, bucketTitle, bucketPath, data, id, modified);
                                // With no Camera album yet it goes to index 0, and a Camera album
                                // found later still takes index 0 in front of it. With one, it
                                // goes right after it at index 1. Either way several DCIM folders
                                // end up in reverse order of discovery.
                                if (!hasCameraAlbum) albums.add(0, album_camera);
                                else albums.add(1, album_camera);
                                directCount++;
                            } else {
                                album = new Album(albumId, bucketTitle, bucketPath, data, id, modified);
                                albums.add(album);
                            }
                        } else {
                            // A known folder: the image joins it under the album's existing id and
                            // its count goes up.
                            albumId = album.id;
                            album.imageCount++;
                        }
                        allImageList.add(new ImageItem(albumId, data, id, modified));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (moveToNext());
                // The contents are swapped in under the lock in one step, so showAllImages and
                // showAlbum, which read under the same lock, never see a half-built list.
                synchronized (allImages) {
                    allImages.clear();
                    allImages.addAll(allImageList);
                }
                // Every Camera and DCIM-subfolder album was inserted at index 0 or 1 and every
                // other album was appended, so the first directCount entries are exactly those
                // albums.
                albumIds.clear();
                for (int j = 0; j < directCount; j++) {
                    if (albums != null && albums.size() > j) {
                        albumIds.add(albums.get(j).id);
                    }
                }
            }
            // Runs for an empty cursor too, not just after a full scan.
            if (cursor != null) {
                cursor.close();
            }
            // Prepends an all-pictures entry whose id is the folder count (3 when the folders have
            // ids 0 to 2), whose path is null, whose cover fields come from the first album and
            // whose count is allImages.size(). No ImageItem carries that id.
            if (albums.size() > 0) {
                if (albums.get(0) != null) {
                    Album allAlbum = albums.get(0);
                    final Album album = new Album(albums.size(), getResources().getString(R.string.all_picture), null, allAlbum.coverPath, allAlbum.coverId, allAlbum.dateModified);
                    album.imageCount = allImages.size();
                    albums.add(0, album);
                }
            }

            // The list is handed to the main thread, where the handler makes it the activity's
            // albums.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = albums;
            handler.sendMessage(msg);
        }

        // Stops the scan when the cursor goes stale or away
        private boolean moveToNext() {
            try {
                return cursor.moveToNext();
            } catch (StaleDataException | NullPointerException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Two pages: position 0 shows all photos and position 1 the albums, built with listMode; any
     * other position yields null.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return AllPhotosFragment.newInstance();
            } else if (position == 1) {
                return AlbumPhotosFragment.newInstance(listMode);
            }
            return null;
        }
    }

    public enum ListMode {
        HomeImages, HomeAlbums, ImagesInFolder, None
    }

    /**
     * Read once when the class loads; getDcimPath returns it.
     */
    public static final String DCIM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();

    static {
        ListMode mode = ListMode.ImagesInFolder;
        Executors.newFixedThreadPool(6);
    }

    /**
     * Replaced with a new instance when message 2 from onCreate is handled.
     */
    public PickerState state = null;

    /**
     * Static, so every instance shares it: onStart finishes the activity while it is set and
     * clears it.
     */
    public static boolean shouldFinish = false;

    /**
     * Static flag that onResume clears.
     */
    public static boolean pendingRestart = false;

    /**
     * Caller tag from the is_from extra, or from_deep_link when the launch intent carries data;
     * onImageSelected and getPageName branch on it.
     */
    public String from = null;

    public boolean fromDeeplink = false;

    public boolean fromDeeplinkNoti = false;

    /**
     * Passed unchanged to ImageAdapterActivity.start.
     */
    public int pickMode = 0;

    /**
     * Passed to AlbumPhotosFragment.newInstance by TabPagerAdapter.
     */
    public boolean listMode = true;

    public TopBarLayout topBar;

    public ListView albumListView = null;
    public View albumListContainer = null;
    public TextView packageText = null;
    public View packageArrow = null;
    /**
     * Taken from the clear_status extra and true when that is absent; while set, onDestroy calls
     * ImageHelper.clearStatus.
     */
    public boolean clearStatus = false;
    public boolean showSavedPath = false;
    public ImageHelper imageHelper = null;
    /**
     * Every scanned image, newest first; the scan thread replaces the contents and the UI reads
     * them, both while synchronized on this list.
     */
    public List<ImageItem> allImages = new ArrayList<ImageItem>();
    /**
     * Folder albums with the all-pictures entry at index 0 once a scan has delivered them;
     * MessageHandler replaces the whole list.
     */
    public List<Album> albums = new ArrayList<Album>();
    /**
     * Ids of the Camera and DCIM-subfolder albums from the latest non-empty scan.
     */
    public List<Integer> albumIds = new ArrayList<Integer>();
    public View emptyView;

    public ScanThread scanThread = null;
    public AlbumAdapter albumAdapter = null;
    public MessageHandler handler = new MessageHandler(this);
    /**
     * Square item size set by initItemLayout and read by ImageLoadTask.
     */
    public LinearLayout.LayoutParams itemLayoutParams = null;
    public LayoutInflater inflater = null;
    /**
     * Tasks still running here are cancelled in onDestroy.
     */
    public ArrayList<ImageLoadTask> loadTasks = new ArrayList<ImageLoadTask>();
    public View previewLayout;
    public GridView photoGrid;
    public PhotoGridAdapter photoAdapter;
    public Context context;
    public RelativeLayout bannerContainer;
    public MotuProgressDialog progressDialog;
    public View adView;

    /**
     * Static bridges that read or call members of a given activity for the inner classes;
     * ImageLoadTask, for example, reaches the inflater, handler, layout params and ImageHelper
     * through them.
     */
    public static void callHideAlbumList(OldImagePickerActivity activity) {

        activity.hideAlbumList();
    }
    public static void callShowAllImages(OldImagePickerActivity activity) {

        activity.showAllImages();
    }
    public static AlbumAdapter getAlbumAdapter(OldImagePickerActivity activity) {
        return activity.albumAdapter;
    }
    public static List getAlbumIds(OldImagePickerActivity activity) {
        return activity.albumIds;
    }
    public static List getAlbumList(OldImagePickerActivity activity) {

        return activity.albums;
    }
    public static List getAllImages(OldImagePickerActivity activity) {
        return activity.allImages;
    }
    public static Context getContext(OldImagePickerActivity activity) {
        return activity.context;
    }
    public static MessageHandler getHandler(OldImagePickerActivity activity) {
        return activity.handler;
    }
    public static ImageHelper getImageHelper(OldImagePickerActivity activity) {

        return activity.imageHelper;
    }
    public static int getImageTypeOf(OldImagePickerActivity activity, String fileName) {

        return activity.getImageType(fileName);
    }
    public static PickerState setState(OldImagePickerActivity activity, PickerState state) {
        activity.state = state;
        return state;
    }
    public static boolean isListMode(OldImagePickerActivity activity) {
        return activity.listMode;
    }
    public static boolean isShowSavedPath(OldImagePickerActivity activity) {
        return activity.showSavedPath;
    }
    public static LayoutInflater getInflater(OldImagePickerActivity activity) {
        return activity.inflater;
    }
    public static LinearLayout.LayoutParams getItemLayoutParams(OldImagePickerActivity activity) {
        return activity.itemLayoutParams;
    }
    public static Album findAlbumOf(OldImagePickerActivity activity, String path) {

        return activity.findAlbum(path);
    }
    public static String getDcimPath() {

        return DCIM_PATH;
    }



    /**
     * Maps the text after the last dot, ignoring case, to a type code: 0 for jpeg, 1 png, 2 bmp, 3
     * gif, 4 webp, -1 otherwise. IMG.JPEG gives 0, a name with no dot is compared whole, and a
     * null name throws NullPointerException.
     */
    public final int getImageType(String name) {
        name = name.substring(name.lastIndexOf(".") + 1);
        if (name.equalsIgnoreCase("jpg") || name.equalsIgnoreCase("jpeg") || name.equalsIgnoreCase("jpe")) return 0;
        if (name.equalsIgnoreCase("png")) return 1;
        if (name.equalsIgnoreCase("bmp")) return 2;
        if (name.equalsIgnoreCase("gif")) return 3;
        if (name.equalsIgnoreCase("webp")) return 4;
        return -1;
    }

    /**
     * Routes a chosen image by its file Uri. The is_from routes are tried first and return, so
     * sticker, make-up and recommendation callers never reach the resource_id path. For example,
     * from_make_up_take_photo_result opens the editor with 2 and 1, and the plain make-up tag
     * opens it with 2 and 0.
     */
    public void onImageSelected(ImageItem item) {

        Uri uri = Uri.fromFile(new File(item.path));
        if (!TextUtils.isEmpty(from)) {
            if(from.equals("from_rs_st")) {
                Intent toStickerIntent = getIntent();
                // Sticker callers forward their extra_st_id and extra_st_ind extras, and the index
                // is 0 when absent.
                String albumId = toStickerIntent.getStringExtra("extra_st_id");
                int index = toStickerIntent.getIntExtra("extra_st_ind",0);
                ImageAdapterActivity.startWithSticker(this, uri, from, albumId,index);
                return;
            } else if (from.equals("from_make_up_take_photo") || from.equals("from_make_up_take_photo_result")) {
                EditorLauncher.openEditor(this, uri, 2, from.equals("from_make_up_take_photo_result") ? 1 : 0);
                return;
            } else if(from.equals("from_rec_detail")) {
                EditorLauncher.openEditor(this, uri, 2, 0);
                return;
            }
        }
        int resourceId = getIntent().getIntExtra("resource_id", 0);
        boolean showTab = getIntent().getBooleanExtra(ImageAdapterActivity.TAB_ID_KEY, false);
        // A positive resource_id launches ImageAdapterActivity explicitly with that id, the tab
        // flag and the image as data, adding each deeplink flag only when it is true.
        if (resourceId > 0) {
            Intent intent = new Intent(this, ImageAdapterActivity.class);
            intent.putExtra("resource_id", resourceId);
            intent.putExtra(ImageAdapterActivity.TAB_ID_KEY, showTab);
            boolean fromDeeplinkNoti = this.fromDeeplinkNoti;
            if (fromDeeplinkNoti) intent.putExtra("from_deeplink_noti", fromDeeplinkNoti);
            boolean fromDeeplink = this.fromDeeplink;
            if (fromDeeplink) intent.putExtra("from_deeplink", fromDeeplink);
            intent.setData(uri);
            startActivity(intent);
        } else {
            // Without a resource_id, an empty or unrecognised tag falls back to
            // ImageAdapterActivity.start with pickMode and the tag.
            if(TextUtils.isEmpty(from)) {
                ImageAdapterActivity.start(this, uri, false, pickMode, from);
            } else if (from.equals("from_make_up_take_photo") || from.equals("from_make_up_take_photo_result")) {
                EditorLauncher.openEditor(this, uri, 2, from.equals("from_make_up_take_photo_result") ? 1 : 0);
            }else if(from.equals("from_rec_detail")) {
                EditorLauncher.openEditor(this, uri, 2, 0);
            }else if(from.equals("from_rs_st")) {
                ImageAdapterActivity.start(this, uri, false, pickMode, from);
            } else {
                ImageAdapterActivity.start(this, uri, false, pickMode, from);
            }
        }
    }

    /**
     * Item views are squares of the jigsawSelectedWidth dimension with a left margin of a tenth of
     * it; 80 px gives an 8 px margin, and integer division rounds it down.
     */
    public final void initItemLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int itemWidth = (int) getResources().getDimension(R.dimen.jigsawSelectedWidth);
        itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        itemLayoutParams.setMargins(itemWidth / 10, 0, 0, 0);
    }

    /**
     * Collapses the album drop-down and clears the arrow's selected state that onClick set.
     */
    public final void hideAlbumList() {

        albumListContainer.setVisibility(View.GONE);
        packageArrow.setSelected(false);
    }

    public final void dismissProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    public boolean shouldFinish() {
        return shouldFinish;
    }

    /**
     * Back closes the album list first, then the preview overlay, and only then leaves. A deeplink
     * launch first starts MainActivity in a new, cleared task and then finishes.
     */
    public void handleBack() {

        if (albumListContainer.getVisibility() == View.VISIBLE) {
            hideAlbumList();
        }  else if (previewLayout.getVisibility() == View.VISIBLE) {
            previewLayout.setVisibility(View.GONE);
        } else {
            if (fromDeeplinkNoti || fromDeeplink) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            finish();
        }

    }

    /**
     * Logs analytics for the cbnc flag and for the float, float-normal and screensaver sources;
     * onCreate and onNewIntent both call it, and a null intent is ignored.
     */
    public final void handleSourceIntent(Intent intent) {
        if (intent == null) return;

        boolean extra_cbnc = intent.getBooleanExtra("cbnc", false);
        if (extra_cbnc) {
            Analytics2.getInstance(this);
            Analytics2.dispatch(2);

            Analytics2.getInstance(this);
            Analytics2.logEvent("n_c", "cbncl");
        }

        String is_from = intent.getStringExtra("is_from");
        if ("from_float_normal".equals(is_from) || "from_float".equals(is_from) || "from_screensaver".equals(is_from)) {
            Analytics2.getInstance(this);
            Analytics2.logEvent("n_c", is_from);

            Analytics2.getInstance(this);
            Analytics2.dispatch(2);
        }
    }

    /**
     * Logs one deeplink_key event whose value tells notification launches from other deeplink
     * launches; the notification flag wins when both are set.
     */
    public final void reportDeeplinkJump() {
        if (fromDeeplinkNoti) {
            JSONObject json = new JSONObject();
            try {
                json.put("deeplink_noti_jump_suc", "lvjing");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics2.getInstance(MainApplication.getInstance());
            Analytics2.logJsonEvent("deeplink_key", json);

            Analytics2.getInstance(MainApplication.getInstance());
            Analytics2.dispatch(2);
        } else if (fromDeeplink) {
            JSONObject json = new JSONObject();
            try {
                json.put("deeplink_noti_jump_suc", "dp_lvjing");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics2.getInstance(MainApplication.getInstance());
            Analytics2.logJsonEvent("deeplink_key", json);

            Analytics2.getInstance(MainApplication.getInstance());
            Analytics2.dispatch(2);
        }
    }

    /**
     * Dismisses any dialog already held so that only one is referenced, and shows none while
     * finishing. Any exception from showing is ignored. showAllImages dismisses the dialog.
     */
    public final void showProgress() {
            dismissProgress();
            try {
                if (!isFinishing()) {
                    progressDialog = MotuProgressDialog.showLoading(this);
                }
            } catch (Exception e) {
            }

    }

    /**
     * Filters allImages by the album's id under the list's lock and shows the matches, or the
     * empty view when there are none. The albums.size() guard leaves itemList empty for an id
     * beyond the current list.
     */
    public void showAlbum(Album album) {
        packageText.setText(album.name);
        int albumId = album.id;
        List<ImageItem> itemList = new ArrayList<ImageItem>();
        if (albumId < albums.size()) {
            synchronized (allImages) {
                for (ImageItem item : allImages) {
                    if (item == null) continue;
                    if (item.albumId == albumId) itemList.add(item);
                }
            }
        }
        // With no adapter yet only visibility changes; showAllImages is what creates the adapter.
        if (photoAdapter != null) {
            photoAdapter.setImages(itemList);
            photoAdapter.notifyDataSetChanged();
        }
        if (itemList.size() == 0) {
            photoGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            photoGrid.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The first call creates the grid adapter on allImages; later calls hand it the list again and
     * refresh.
     */
    public final void showAllImages() {
        packageText.setText(R.string.all_picture);
        synchronized (allImages) {
            if (photoAdapter == null) {
                photoAdapter = new PhotoGridAdapter(this);
                photoAdapter.setImages(allImages);
                photoGrid.setAdapter(photoAdapter);
            } else {
                photoAdapter.setImages(allImages);
                photoAdapter.notifyDataSetChanged();
            }

            if (allImages.size() == 0) {
                photoGrid.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                photoGrid.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
        dismissProgress();
    }

    @Override
    public String getPageName() {
        // Make-up callers report a separate page name; all others use page_select_pic.
        return !TextUtils.isEmpty(from) && (from.equals("from_make_up_take_photo") || from.equals("from_make_up_take_photo_result")) ? "page_select_pic_make_up" : "page_select_pic";
    }

    @Override
    public void onClick(View v) {
        // Tapping the backdrop behind the album list closes it, tapping the package bar toggles
        // it, and tapping the preview overlay hides the overlay.
        switch (v.getId()) {
            case R.id.albums_album_list_container:
                hideAlbumList();
                break;
            case R.id.albums_package_container:
                JSONObject json = new JSONObject();
                try {
                    json.put("page", "page_select_pic");
                    json.put("btn", "changeAlbums");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Analytics2.getInstance(this);
                Analytics2.logJsonEvent("click", json);
                if (albumListContainer.getVisibility() == View.VISIBLE) {
                    hideAlbumList();
                } else {
                    // Built lazily from the current album list on the first open; MessageHandler
                    // updates it after later scans.
                    if (albumAdapter == null) {
                        albumAdapter = new AlbumAdapter(this, getAlbums());
                        albumListView.setAdapter(albumAdapter);
                        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                hideAlbumList();
                                Album album = (Album) albumAdapter.getItem(position);
                                // Position 0 is the all-pictures entry prepended by the scan, and
                                // no image carries its id, so it shows every image instead of
                                // filtering.
                                if (position == 0) {
                                    showAllImages();
                                } else {
                                    showAlbum(album);
                                }

                            }
                        });
                    }

                    albumListContainer.setVisibility(View.VISIBLE);
                    packageArrow.setSelected(true);
                }
                break;
            case R.id.collage_preview_layout:
                previewLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JSONObject json = new JSONObject();
        try {
            json.put("page", "page_select_pic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics2.getInstance(this);
        Analytics2.logJsonEvent("show", json);

        final Intent intent = getIntent();
        // A launch intent carrying data marks a deeplink; otherwise the tag comes from is_from.
        if (intent.getData() != null) {
            from = "from_deep_link";
            fromDeeplink = true;
        } else from = intent.getStringExtra("is_from");
        fromDeeplinkNoti = getIntent().getBooleanExtra("from_deeplink_noti", false);
        // Runs only after both deeplink flags have been read above, since it branches on them.
        reportDeeplinkJump();
        intent.getBooleanExtra("ImagePicker.ReturnDirectly", false);
        intent.getIntExtra("call_type_pick", -1);
        clearStatus = intent.getBooleanExtra("clear_status", true);
        showSavedPath = intent.getBooleanExtra("show_saved_path", false);
        handleSourceIntent(intent);
        setContentView(R.layout.albums_activity);

        // ScanThread reads context, so it must be set before onResume starts the scan.
        context = this;
        imageHelper = ImageHelper.getInstance();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initViews();
        initItemLayout();

        // The dialog stays up until the scan result reaches showAllImages.
        showProgress();
        Message msg = Message.obtain();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        // Cancels image tasks still running; AsyncTask skips onPostExecute for a cancelled task.
        for (ImageLoadTask task : loadTasks) {
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) task.cancel(true);
        }
        if (clearStatus) ImageHelper.getInstance().clearStatus(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) { // Handles the hardware buttons
        // Back is handled on key up and true is returned, so the default back handling does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls, as in onImageSelected and
        // MessageHandler, read its extras; fromDeeplink and fromDeeplinkNoti keep their onCreate
        // values.
        setIntent(intent);

        from = intent.getStringExtra("is_from");
        handleSourceIntent(intent);

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Without read permission, the error toast is shown, the activity closes, and no scan
        // starts.
        if (!PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ToastUtils.showShortResource(R.string.open_error);
            finish();
            return;
        }

        // A new scan starts on every resume, so images added meanwhile show up on return.
        scanThread = new ScanThread();
        scanThread.start();

        if (bannerContainer != null) bannerContainer.setVisibility(View.GONE);

        if (adView != null && bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE) {
            try {
                JSONObject json = new JSONObject();
                json.put("hb_rec_show", "OldOldImagePickerActivity");
                json.put("hb_rec_show_from", from);
                Analytics2.getInstance(context);
                Analytics2.logJsonEvent("hb_rec_k_img", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels two notifications by their ids.
        nm.cancel(12345646);
        nm.cancel(11);

        if (pendingRestart) pendingRestart = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked here so a pending shouldFinish request closes this activity as it starts.
        if (shouldFinish()) {
            shouldFinish = false;
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public final void initViews() {
        topBar = findViewById(R.id.jigsaw_albums_topMenu);
        topBar.setOnBackClickListener(new TopBarLayout.BackClickListener() {
            @Override
            public void onBackClick () {
                finish();
            }
        });

        emptyView = findViewById(R.id.albums_empty);
        LinearLayout imageList = findViewById(R.id.albums_image_list);
        photoGrid = imageList.findViewById(R.id.album_photo_view);
        bannerContainer = imageList.findViewById(R.id.horizontal_banner);

        albumListView = findViewById(R.id.albums_album_listview);
        albumListContainer = findViewById(R.id.albums_album_list_container);
        packageText = findViewById(R.id.albums_package_text);
        packageArrow = findViewById(R.id.albums_package_arrow);
        previewLayout = findViewById(R.id.collage_preview_layout);
        ImageView previewImage = findViewById(R.id.collage_preview_image);

        ViewGroup packageBar = findViewById(R.id.albums_package_container);
        // The package bar is detached from its layout parent before becoming the top bar's title
        // view, because a view may have only one parent.
        ViewGroup parent = (ViewGroup) packageBar.getParent();
        parent.removeView(packageBar);

        packageBar.setOnClickListener(this);
        topBar.setTitleView(packageBar);
        albumListContainer.setOnClickListener(this);
        previewLayout.setOnClickListener(this);

        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        int editColor = getResources().getColor(R.color.tint_color);
        adView = null;
        bannerContainer.setVisibility(View.GONE);
        if (adView != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(adView);
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the current list object; MessageHandler swaps in a new one after each scan.
     */
    public List<Album> getAlbums() {

        return albums;
    }

    /**
     * Linear search by exact path. The scan matches folders in its own list, which never holds the
     * path-less "all pictures" entry while folders are matched.
     */
    public final Album findAlbum(String path) {
        return findAlbumIn(albums, path);
    }

    /**
     * Returns the first album whose path equals path exactly, or null; a trailing slash or a
     * different case counts as another folder.
     */
    private static Album findAlbumIn(List<Album> list, String path) {
        for (Album album : list) {
            if (album.path.equals(path)) return album;
        }
        return null;
    }

}
