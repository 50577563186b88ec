/*
 * Caches display metrics in static fields for app-wide reads. initScreenMetrics fills the density
 * and the full screen size. initVisibleFrame fills the status bar height and the visible area of
 * an activity window. Until these run, the fields keep their defaults, so dpToPx scales by 1.0.
 */
package app.makeup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class ScreenUtil {
    public static int statusBarHeight = 0;
    public static int screenWidth = 0, screenHeight = 0;
    public static int visibleWidth = 0, visibleHeight = 0;
    public static double aspectRatio = 0;
    public static float density = 1.0f;

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel, e.g. 16 dp at density 2.625 gives 42.
        return Math.round(dp * density);
    }

    public static void initScreenMetrics(Context ctx){
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Height over width in double arithmetic, e.g. 1920 / 1080 ≈ 1.78.
        aspectRatio = (double)screenHeight / (double)screenWidth;
    }

    public static void initVisibleFrame(Activity activity){
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height; 0 marks a frame that
        // starts at the screen top.
        statusBarHeight = frame.top;
        visibleWidth = frame.width();
        visibleHeight = frame.height();
        boolean bool = false;// 是否无通知栏
        if(statusBarHeight == 0){
            bool = true; // 无通知栏
            try {
                // Reads the platform's internal status_bar_height dimension id by reflection and
                // resolves it to pixels. Any caught failure is printed and leaves the height at 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if (statusBarHeight == 0) {
            // Final fallback to the fixed value 38 when neither source gave a height.
            statusBarHeight = 38;
        }
        // Only in the top-0 case is the resolved bar height subtracted, e.g. 1920 - 63 leaves
        // 1857; otherwise visibleHeight stays the full frame height.
        if(bool){
            visibleHeight = frame.height() - statusBarHeight;
        }
    }
}
