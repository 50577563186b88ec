/*
 * Checks how MainActivity reacts when opened with permissions that were denied elsewhere. A plain
 * activity launches home through launchWithDeniedPermissions, and the intent it produces is fed to
 * a real MainActivity. Without a rationale (the shadow package manager's default), the dialog is
 * the "gd_dlg" kind and opens this app's system settings page. With a rationale set for every
 * permission, it is the "dnd_dlg" kind and requests the same permissions again.
 */
package com.torvavel.photoart.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.comics.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Permissions denied elsewhere come back to home, which shows the settings hint or asks again. */
@RunWith(RobolectricTestRunner.class)
public class PermissionBaseActivityTest {
  /**
   * Tests read started intents and string resources from this application object.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /** Home as the camera and the picker open it after a denial. */
  private MainActivity homeAfterDenial() {
    // A bare activity serves only as the context that launchWithDeniedPermissions starts home
    // from.
    Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
    MainActivity.launchWithDeniedPermissions(camera, PermissionBaseActivity.PERMISSIONS);
    // The launch helper records its start on the application, so the intent that carries the
    // denied list is read back here.
    Intent intent = shadowOf(app).getNextStartedActivity();
    MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    shadowOf(app).clearNextStartedActivities(); // the pay page that home opens for an unpaid user
    return home;
  }

  @Test
  public void deniedForGoodShowsTheSettingsHintThatOpensTheAppsSettings() {
    MainActivity home = homeAfterDenial();
    PermissionSettingDialog dialog = home.dialog;
    assertTrue(dialog.isShowing());
    assertEquals("gd_dlg", dialog.dialogType);
    assertEquals(app.getString(R.string.permission_dialog_desp_camera_storage), dialog.contentView.getText().toString());
    assertEquals(app.getString(R.string.permission_dialog_btn_goto), dialog.saveButton.getText().toString());
    // Home removes the denial extra from its intent once it has read it, so only this launch shows
    // the dialog.
    assertFalse(home.getIntent().hasExtra("extra_permission_denied"));

    dialog.saveButton.performClick();
    Intent settings = shadowOf(app).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    // The settings intent names this app through a package: uri built from the package name, with
    // no fragment.
    assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
    assertFalse(dialog.isShowing());
  }

  @Test
  public void withARationaleTheDialogAsksTheSystemAgain() {
    // Turning on the rationale for each requested permission is what switches the dialog from the
    // settings hint to the ask-again kind.
    for (String permission : PermissionBaseActivity.PERMISSIONS) {
      shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
    }
    MainActivity home = homeAfterDenial();
    PermissionSettingDialog dialog = home.dialog;
    assertEquals("dnd_dlg", dialog.dialogType);
    assertEquals(app.getString(R.string.permission_dialog_btn_ok), dialog.saveButton.getText().toString());

    dialog.saveButton.performClick();
    assertFalse(dialog.isShowing());
    // The click requests exactly PermissionBaseActivity.PERMISSIONS, in the same order, from home
    // itself.
    assertArrayEquals(PermissionBaseActivity.PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);
  }
}
