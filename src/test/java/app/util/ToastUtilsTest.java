/*
 * Checks that ToastUtils, once initialised with the application, shows a string resource from the
 * app's own resources as a long toast.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.Toast;
import com.smoother.slimming.eyelid.autobeauty.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The toolchain: a first-commit class runs under the app's own manifest and linked resources. */
@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

  @Test
  public void showsTheAppsStringResourceInOneReusedToast() {
    Application app = RuntimeEnvironment.getApplication();
    ToastUtils.init(app);
    ToastUtils.showLongResource(R.string.app_name);
    // app_name must resolve through the app's linked resources to exactly this text.
    assertEquals("Auto Beauty", ShadowToast.getTextOfLatestToast());
    assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
  }
}
