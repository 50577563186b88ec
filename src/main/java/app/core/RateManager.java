package app.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.collage.ImagePickerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for a collage, shared by the collage picker and the collage editor. Camera
 * shots go to the front, gallery picks to the end.
 */
public final class RateManager {
    private static final RateManager INSTANCE = new RateManager();
    private final List<Uri> uris = new ArrayList<>();
    private int styleId;

    private RateManager() {
    }

    public static RateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Context context, Uri uri, boolean front) {
        if (front) {
            uris.add(0, uri);
        } else {
            uris.add(uri);
        }
    }

    public synchronized void remove(Context context, Uri uri) {
        uris.remove(uri);
    }

    public synchronized void clear(Context context) {
        uris.clear();
    }

    public synchronized int getCount() {
        return uris.size();
    }

    public int getSelectedCount(Context context) {
        return getCount();
    }

    /** Null past the end of the selection. */
    public synchronized Uri getUri(Context context, int index) {
        return index < uris.size() ? uris.get(index) : null;
    }

    public synchronized List<Uri> getUris() {
        return new ArrayList<>(uris);
    }

    public CharSequence getSelectedLabel(Context context) {
        return context.getString(R.string.collage_selected_label);
    }

    public int getStyleId() {
        return styleId;
    }

    /** Leaving the result page of a saved collage starts a new selection in the picker. */
    public void onResultPageBack(Activity activity) {
        clear(activity);
        ImagePickerActivity.clearSelectionOnResume = true;
    }
}
