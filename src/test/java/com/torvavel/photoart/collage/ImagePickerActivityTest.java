/*
 * Tests the collage picker against FakeMediaProvider, filled by setUp with ten camera images
 * through the image picker test's addImage helper. Loading and selection land asynchronously, so
 * waitFor polls real time while idling the main looper. The selection lives in RateManager and
 * toasts go through ToastUtils, whose static fields tearDown clears so the next test starts empty.
 * The first test checks the count limits and the editor opened from the selection. The second
 * checks that the all-pictures album survives a pause and resume.
 */
package com.torvavel.photoart.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import app.core.RateManager;
import app.util.ToastUtils;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.template.CollageTemplate;
import com.smoother.slimming.eyelid.autobeauty.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowToast;

/** The collage picker keeps its count limits and opens the editor with the selection. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // The app's start-up step after consent that readies its toasts.
    ((MainApplication) app).initBootstrap();
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    // Ten images give an adapter of 11 items, so one position is not a photo and the photos sit at
    // positions 1 to 10.
    for (int i = 0; i < 10; i++) {
      com.torvavel.photoart.imagepicker.ImagePickerActivityTest.addImage(app, "DCIM/Camera/", "c" + i + ".png", 100 + i);
    }
  }

  @After
  public void tearDown() {
    RateManager.getInstance().clear(app);
    // ToastUtils keeps a static context and toast, which would otherwise carry over into the next
    // test.
    ToastUtils.appContext = null;
    ToastUtils.shortToast = null;
  }

  private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
    // Up to 20 seconds in 20 ms steps. On timeout it returns without failing and leaves the
    // asserts after it to report.
    long end = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void refusesAnEmptySelectionAndAPickPastTheLimitThenOpensTheEditor() throws Exception {
    // As the share page opens it (FullScreenShareActivity, collage entry).
    Intent intent = new Intent(app, ImagePickerActivity.class).putExtra("is_from", "from_share");
    ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
    waitFor(() -> activity.imageAdapter != null && activity.imageAdapter.getCount() == 11);
    assertEquals(11, activity.imageAdapter.getCount());

    // With nothing picked, confirm only shows the at-least toast and starts no activity.
    activity.confirmButton.performClick();
    assertEquals(app.getString(R.string.collage_1_least), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(app).getNextStartedActivity());

    // No template: up to nine photos.
    for (int i = 1; i <= 10; i++) {
      // Positions 1 to 10 are tapped, and picked is the expected count: i 7 gives 7, while i 10
      // stays at 9 because the tenth tap is refused with the max toast.
      final int picked = Math.min(i, 9);
      final boolean pastLimit = i > 9;
      ShadowToast.reset();
      activity.onItemClick(activity.imageGrid, activity.imageAdapter.getView(i, null, activity.imageGrid), i, i);
      // A refused tap leaves the count unchanged, so that case waits for a toast instead.
      waitFor(() -> pastLimit ? ShadowToast.shownToastCount() > 0 : RateManager.getInstance().getCount() == picked);
      assertEquals(picked, RateManager.getInstance().getCount());
    }
    assertEquals(app.getString(R.string.collage_max_tips), ShadowToast.getTextOfLatestToast());
    // Each accepted photo adds one view to the selected strip.
    assertEquals(9, activity.selectedContainer.getChildCount());

    activity.confirmButton.performClick();
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(CollageEditorActivity.class.getName(), next.getComponent().getClassName());
    // Built from the picker's own intent, the editor's first template has nine image layers, one
    // per picked photo.
    CollageEditorActivity editor = Robolectric.buildActivity(CollageEditorActivity.class, next).setup().get();
    assertEquals(9, ((CollageTemplate) editor.editorController.getTemplates().get(0)).getImageLayers().size());
  }

  @Test
  public void theAllPicturesAlbumStaysShownWhenThePickerComesBack() throws Exception {
    Intent intent = new Intent(app, ImagePickerActivity.class).putExtra("is_from", "from_share");
    ActivityController<ImagePickerActivity> controller = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup();
    ImagePickerActivity activity = controller.get();
    waitFor(() -> activity.imageAdapter != null && activity.imageAdapter.getCount() == 11);
    activity.findViewById(R.id.albums_package_container).performClick();
    // Opens the album list and picks row 0, the all-pictures album, by calling its listener with
    // no row view.
    activity.albumListView.getOnItemClickListener().onItemClick(activity.albumListView, null, 0, 0);

    // A photo taken elsewhere meanwhile; the rescan on return lists it too.
    com.torvavel.photoart.imagepicker.ImagePickerActivityTest.addImage(app, "DCIM/Camera/", "c10.png", 200);
    // Pause and resume trigger the rescan; the count goes from 11 to 12 only if all pictures is
    // still the album shown.
    controller.pause().resume();
    waitFor(() -> activity.imageAdapter.getCount() == 12);
    assertEquals(12, activity.imageAdapter.getCount());
  }
}
