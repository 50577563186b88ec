/*
 * Fills a fake MediaStore with small images and opens ImagePickerActivity as the home's comics
 * tile would, then checks its album list, the adapter's item counts and what a tap on a photo
 * starts. addImage inserts a row, reads the file path the provider assigned and writes a PNG
 * there. openPicker waits for loadThread and idles the main looper so the loaded albums reach the
 * views. setUp registers the provider afresh for each test.
 */
package com.torvavel.photoart.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import app.core.Album;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.collage.CollageEditorActivityTest;
import com.torvavel.photoart.comics.ComicsProcessActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;

/** The photo picker lists MediaStore's albums and photos and hands a pick on. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    CollageEditorActivityTest.resetTapGuard();
    // Granted before any activity is built, since the picker queries the images.
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    // Registers FakeMediaProvider under MediaStore's authority, so addImage and the picker both
    // talk to it.
    Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
  }

  /** Puts a small image into MediaStore: its row, then its file where the row says. */
  public static String addImage(Application app, String dir, String name, long modified) throws Exception {
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
    values.put(MediaStore.Images.Media.RELATIVE_PATH, dir);
    // The MIME type comes from the extension: .png gives image/png, anything else image/jpeg.
    values.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith(".png") ? "image/png" : "image/jpeg");
    values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
    Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    String path;
    // The provider picks the file location; its _data column gives the path the PNG must be
    // written to.
    try (android.database.Cursor c = app.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
      c.moveToFirst();
      path = c.getString(0);
    }
    Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    // The colour is derived from the timestamp, with opaque alpha: for modified 100, 100 × 0x10203
    // = 6605100 stays under 0xFFFFFF, so those are the low 24 bits.
    bmp.eraseColor((int) (0xFF000000L | (modified * 0x10203L & 0xFFFFFF)));
    new File(path).getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(path)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return path;
  }

  /** Opens the picker as the home's comics tile does (FeatureRegistrar: next class in the bundle). */
  private ImagePickerActivity openPicker() throws Exception {
    Bundle bundle = new Bundle();
    bundle.putBoolean("ext_frm_cam", true);
    // The picker reads the next screen's class and the extra to pass on from this bundle.
    bundle.putString("extr_nx_act_cls_nm", ComicsProcessActivity.class.getCanonicalName());
    bundle.putString("ext_tar_key", "from_page");
    bundle.putString("ext_tar_value", "frm_comics_mkr");
    Intent intent = new Intent(app, ImagePickerActivity.class)
        .putExtra("is_from", "frm_comics").putExtra("extr_nx_act_bndl", bundle);
    ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
    // Waits up to 10 s for the loading thread, then idles the main looper so results posted from
    // it are applied.
    activity.loadThread.join(10000);
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  @Test
  public void listsAlbumsAndPhotosFromMediaStoreAndPickOpensNextScreenWithUri() throws Exception {
    String cam1 = addImage(app, "DCIM/Camera/", "a.jpg", 300);
    addImage(app, "DCIM/Camera/", "b.jpg", 200);
    addImage(app, "Pictures/Trip/", "c.png", 100);
    ImagePickerActivity activity = openPicker();

    // Three albums: all pictures first, counting every photo, then Camera with two and Trip with
    // one.
    assertEquals(3, activity.albums.size());
    assertEquals(app.getString(R.string.all_picture), activity.albums.get(0).name);
    assertEquals(3, activity.albums.get(0).count);
    Album camera = activity.albums.get(1);
    assertEquals("Camera", camera.name);
    assertEquals(2, camera.count);
    assertEquals("Trip", activity.albums.get(2).name);
    assertEquals(3, activity.images.size());
    // The Camera album is chosen first: the album row and its two photos.
    assertEquals(3, activity.adapter.getItemCount());
    assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
    assertEquals(View.GONE, activity.emptyView.getVisibility());

    // Trip gives 2 items, its row and its one photo; refreshView then reports 4.
    activity.showAlbum(activity.albums.get(2));
    assertEquals(2, activity.adapter.getItemCount());
    activity.refreshView();
    assertEquals(4, activity.adapter.getItemCount());

    activity.showAlbum(camera);
    // The RecyclerView has no size until measured and laid out, and
    // findViewHolderForAdapterPosition finds only bound holders.
    activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    activity.recyclerView.layout(0, 0, 1080, 1920);
    // Position 1 is the first photo under the album row; the expected data shows it is a.jpg, the
    // newest.
    activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(ComicsProcessActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(Uri.fromFile(new File(cam1)), next.getData());
    // ext_tar_key and ext_tar_value from the bundle become the from_page extra.
    assertEquals("frm_comics_mkr", next.getStringExtra("from_page"));
  }

  @Test
  public void pickWithoutASourceOpensOneScreen() throws Exception {
    addImage(app, "DCIM/Camera/", "a.jpg", 300);
    // No extras here, so the picker has no next-screen bundle to follow.
    ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
    picker.loadThread.join(10000);
    shadowOf(Looper.getMainLooper()).idle();
    picker.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    picker.recyclerView.layout(0, 0, 1080, 1920);
    picker.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
    assertNotNull(shadowOf(picker).getNextStartedActivity());
    // The tap starts one screen and no second one.
    assertNull(shadowOf(picker).getNextStartedActivity());
  }

  @Test
  public void noPhotosShowsTheEmptyState() throws Exception {
    ImagePickerActivity activity = openPicker();
    // With an empty MediaStore, not even the all-pictures album is listed.
    assertEquals(0, activity.albums.size());
    assertEquals(View.GONE, activity.recyclerView.getVisibility());
    assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
  }
}
