package app.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * GPU tone curve read from an asset curve file (Photoshop .acv layout); a missing file keeps the
 * identity curve.
 */
public class CurveFilter extends GPUImageToneCurveFilter {
    public Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean loadCurve(String assetPath) {
        if (context == null) return false;
        try (InputStream in = context.getAssets().open(assetPath)) {
            setFromCurveFileInputStream(in);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
