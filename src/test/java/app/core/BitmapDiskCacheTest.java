/*
 * Checks three things about BitmapDiskCache: only keys passed to register are written, a written
 * bitmap reads back with its size and colour, and clearSavedKeys makes later reads miss.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The one-key effects' preview cache: only registered keys are written, and read back until cleared. */
@RunWith(RobolectricTestRunner.class)
public class BitmapDiskCacheTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @After
  public void reset() {
    // Both key sets are static and outlive the test, so they are emptied after it.
    BitmapDiskCache.registeredKeys.clear();
    BitmapDiskCache.savedKeys.clear();
  }

  @Test
  public void registeredKeyIsWrittenAndReadBackUntilCleared() {
    // Gives external storage 10000 blocks of every kind under the StatFs shadow, so space queries
    // there see room.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
    Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);
    BitmapDiskCache.register("onekey_a");
    BitmapDiskCache.saveIfRegistered(app, "onekey_a", bitmap);
    BitmapDiskCache.saveIfRegistered(app, "onekey_b", bitmap);

    Bitmap cached = BitmapDiskCache.loadIfRegistered(app, "onekey_a");
    assertEquals(6, cached.getWidth());
    assertEquals(4, cached.getHeight());
    assertEquals(Color.RED, cached.getPixel(3, 2));
    // onekey_b was never registered, so its save was skipped and nothing reads back.
    assertNull(BitmapDiskCache.loadIfRegistered(app, "onekey_b"));

    BitmapDiskCache.clearSavedKeys();
    assertNull(BitmapDiskCache.loadIfRegistered(app, "onekey_a"));
  }
}
