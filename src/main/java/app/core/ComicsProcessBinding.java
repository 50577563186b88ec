/*
 * Inflates activity_comics_process without a parent and looks up its image, confirm button and
 * progress views once. The caller attaches getRoot() itself, for example with setContentView. A
 * view id absent from the layout leaves its field null.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.smoother.slimming.eyelid.autobeauty.R;

/** View binding of activity_comics_process. */
public final class ComicsProcessBinding {
    private final View root;
    public final ImageView image;
    public final View confirmButton;
    public final View progress;

    private ComicsProcessBinding(View root) {
        this.root = root;
        image = root.findViewById(R.id.image);
        confirmButton = root.findViewById(R.id.confirm_button);
        progress = root.findViewById(R.id.progress);
    }

    public static ComicsProcessBinding inflate(LayoutInflater inflater) {
        return new ComicsProcessBinding(inflater.inflate(R.layout.activity_comics_process, null, false));
    }

    public View getRoot() {
        return root;
    }
}
