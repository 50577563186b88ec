/*
 * Checks that the consent dialog opened by the splash on a fresh start turns its policy and
 * agreement titles into clickable spans. Each span is matched to its title by its text, clicked,
 * and expected to start WebViewActivity with that link's url and title as extras. The dialog stays
 * open afterwards.
 */
package com.torvavel.photoart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.comics.WebViewActivity;
import com.torvavel.photoart.splash.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The consent dialog that the splash shows links the policy and the agreement to the web page. */
@RunWith(RobolectricTestRunner.class)
public class ConcealDialogTest {

  @Test
  public void policyAndAgreementLinksOpenTheWebPage() {
    Application app = RuntimeEnvironment.getApplication();
    // With no consent stored, setting up the splash shows the consent dialog, which is read back
    // as the latest dialog.
    Robolectric.buildActivity(SplashActivity.class).setup();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof ConcealDialog);
    TextView text = dialog.findViewById(R.id.welcome_conceal_text);
    Spanned spanned = (Spanned) text.getText();
    // Exactly two clickable spans must cover the text, one per document.
    ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
    assertEquals(2, links.length);
    String[] titles = {app.getString(R.string.privacy_policy), app.getString(R.string.user_agreement)};
    String[] urls = {"http://www.vendor.example/app/policy.html", "http://www.vendor.example/app/agreement.html"};
    for (ClickableSpan link : links) {
      String linked = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
      // Span order is not relied on: a span whose text is not the policy title is taken as the
      // agreement, and the next assertion checks that it really is.
      int i = linked.equals(titles[0]) ? 0 : 1;
      assertEquals(titles[i], linked);
      // The span is clicked directly with the text view as its widget, and the start is read from
      // the application.
      link.onClick(text);
      Intent web = shadowOf(app).getNextStartedActivity();
      assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
      assertEquals(urls[i], web.getStringExtra("url_tag"));
      assertEquals(titles[i], web.getStringExtra("url_title"));
    }
    // Following a link leaves the consent dialog showing.
    assertTrue(dialog.isShowing());
  }
}
