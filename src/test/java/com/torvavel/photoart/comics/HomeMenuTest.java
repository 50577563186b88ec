/*
 * Drives the home screen's popup menu under Robolectric and checks where each item leads.
 * tapMenuItem builds the home activity, opens its popup, clicks one item and returns the intent
 * that click started. open checks that this intent targets the expected class, then builds that
 * activity from it so each test can inspect the resulting page. The about test goes one step
 * further and follows its links into the web page activity through the extras the clicks put on
 * the intent.
 */
package com.torvavel.photoart.comics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.setting.SettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home's menu opens settings, about and the privacy policy; about's links open the web page. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** Taps home's menu button, then the popup's item, and returns the intent that the tap started. */
  private Intent tapMenuItem(int itemId) {
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Without this clear, getNextStartedActivity at the end of this method would return that
    // earlier intent instead of the one the menu item starts.
    shadowOf(app).clearNextStartedActivities(); // the pay page that home opens for an unpaid user
    home.findViewById(R.id.menu).performClick();
    // The popup is the one the menu click just showed; asserting it is non-null makes a missing
    // popup fail here with a clear message rather than as a null dereference on the next line.
    PopupWindow popup = shadowOf(app).getLatestPopupWindow();
    assertNotNull(popup);
    popup.getContentView().findViewById(itemId).performClick();
    return shadowOf(app).getNextStartedActivity();
  }

  /**
   * Checks that the intent's component names the expected class, then runs the activity through
   * setup with that intent so it reads its extras as it would when launched for real.
   */
  private <T extends Activity> T open(Class<T> type, Intent intent) {
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  @Test
  public void menuOpensSettings() {
    SettingActivity settings = open(SettingActivity.class, tapMenuItem(R.id.menu_setting));
    // A non-null adapter shows the settings list was filled while the activity was being set up.
    assertNotNull(settings.listView.getAdapter());
  }

  @Test
  public void menuOpensPrivacyPolicyWhoseButtonCloses() {
    PrivacyPolicyActivity policy = open(PrivacyPolicyActivity.class, tapMenuItem(R.id.menu_privacy));
    assertEquals("http://www.policy-host.example/policy.html", shadowOf(policy.webView).getLastLoadedUrl());
    policy.findViewById(R.id.top_btn_text).performClick();
    // The page is finishing after the top button click, which shows the button closes the policy
    // page.
    assertEquals(true, policy.isFinishing());
  }

  @Test
  public void aboutOpensFromMenuAndItsLinksOpenTheWebPage() {
    AboutActivity about = open(AboutActivity.class, tapMenuItem(R.id.menu_about));
    about.findViewById(R.id.user_agreement).performClick();
    // getNextStartedActivity removes the intent it returns, so the read after the second click
    // gets that click's intent and not this one again.
    Intent web = shadowOf(app).getNextStartedActivity();
    assertEquals("http://www.appmaker.example/app/agreement.html", web.getStringExtra("url_tag"));
    // Building the web page from the same intent checks that it loads the url_tag extra into its
    // web view.
    WebViewActivity page = open(WebViewActivity.class, web);
    assertEquals("http://www.appmaker.example/app/agreement.html", shadowOf(page.webView).getLastLoadedUrl());

    about.findViewById(R.id.privacy_statement).performClick();
    web = shadowOf(app).getNextStartedActivity();
    assertEquals(about.getString(R.string.privacy_policy), web.getStringExtra("url_title"));
    assertEquals("http://www.appmaker.example/app/policy.html", web.getStringExtra("url_tag"));
  }
}
