package com.torvavel.photoart.resultpage.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import app.core.AppPrefs;
import app.core.RateResultCard;
import app.core.ResultCard;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.resultpage.ResultPageActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The result page's rating card; few stars ask for feedback, five stars go to the store and its guide. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** The result page after a save (activity_enter 7), with its share and rating cards. */
  private ActivityController<ResultPageActivity> resultPage() throws Exception {
    // An 8×8 PNG is written into the app's external files directory, and its file uri is passed as
    // share_uri.
    File file = new File(app.getExternalFilesDir(null), "saved.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent intent = new Intent(app, ResultPageActivity.class)
        .putExtra("share_uri", Uri.fromFile(file).toString())
        .putExtra("activity_enter", 7);
    return Robolectric.buildActivity(ResultPageActivity.class, intent).setup();
  }

  /**
   * Inflates a new view from the first RateResultCard found and returns its star bar; it throws
   * AssertionError when the page has no rating card.
   */
  private static GplayRatingStar stars(ResultPageActivity page) {
    for (ResultCard card : page.cards) {
      if (card instanceof RateResultCard) {
        return ((RateResultCard) card).createView(page.getLayoutInflater()).findViewById(R.id.rate_stars);
      }
    }
    throw new AssertionError("no rating card");
  }

  @Test
  public void fewStarsOpenTheFeedbackFormAndTheCardGoes() throws Exception {
    ActivityController<ResultPageActivity> controller = resultPage();
    ResultPageActivity page = controller.get();
    // Two cards after a save: the share card and the rating card.
    assertEquals(2, page.cards.size());
    shadowOf(app).clearNextStartedActivities();
    GplayRatingStar stars = stars(page);
    // stars[1] is the second star, so a two-star rating.
    stars.stars[1].performClick();

    // Stars up to the clicked index are selected and later ones are not: index 1 is on and index 2
    // is off.
    assertTrue(stars.stars[1].isSelected());
    assertFalse(stars.stars[2].isSelected());
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof RateDialog);
    assertTrue(dialog.isShowing());
    // For a low rating, the dialog shows its feedback layout and hides the grading layout while
    // keeping its space (INVISIBLE, not GONE).
    assertEquals(View.VISIBLE, ((RateDialog) dialog).feedbackLayout.getVisibility());
    assertEquals(View.INVISIBLE, ((RateDialog) dialog).gradeLayout.getVisibility());
    assertEquals(null, shadowOf(app).getNextStartedActivity());
    assertTrue(AppPrefs.isRateDone());

    // Pausing and resuming makes the page rebuild its cards; with rating marked done, only the
    // share card remains.
    controller.pause().resume();
    assertEquals(1, page.cards.size());
  }

  @Test
  public void fiveStarsOpenTheStorePageAndTheGuideOverIt() throws Exception {
    ResultPageActivity page = resultPage().get();
    shadowOf(app).clearNextStartedActivities();
    // stars[4] is the fifth star, the highest rating.
    stars(page).stars[4].performClick();

    Intent guide = shadowOf(app).getNextStartedActivity(); // the latest first: the guide over the store
    assertEquals(RateGuideActivity.class.getName(), guide.getComponent().getClassName());
    Intent store = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    assertTrue(AppPrefs.isRateDone());

    RateGuideActivity guideActivity = Robolectric.buildActivity(RateGuideActivity.class, guide).setup().get();
    RateGuideDialog guideDialog = guideActivity.guideDialog;
    assertTrue(guideDialog.isShowing());
    // Advancing 3600 ms of looper time is enough for the guide dialog's timed dismissal and the
    // activity's finish to run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
    assertFalse(guideDialog.isShowing());
    assertTrue(guideActivity.isFinishing());
  }
}
