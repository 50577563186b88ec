/*
 * Inflates the loading_dialog layout without a parent and exposes its root and its loading_pre
 * image view.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.smoother.slimming.eyelid.autobeauty.R;

/** View binding of loading_dialog. */
public final class LoadingDialogBinding {
    private final View root;
    /**
     * Looked up once at construction; findViewById returns null if the layout lacks this id.
     */
    public final ImageView loadingPre;

    private LoadingDialogBinding(View root) {
        this.root = root;
        loadingPre = root.findViewById(R.id.loading_pre);
    }

    public static LoadingDialogBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must add the root to a window or
        // dialog itself.
        return new LoadingDialogBinding(inflater.inflate(R.layout.loading_dialog, null, false));
    }

    public View getRoot() {
        return root;
    }
}
