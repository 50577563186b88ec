/*
 * Inflates activity_comics_result without attaching it to a parent and finds its image, save and
 * retake views once in the constructor. The caller puts getRoot() on screen itself, and an id
 * missing from the layout leaves that field null.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.smoother.slimming.eyelid.autobeauty.R;

/** View binding of activity_comics_result. */
public final class ComicsResultBinding {
    private final View root;
    public final ImageView imageView;
    public final View saveButton;
    public final View retakeButton;

    private ComicsResultBinding(View root) {
        this.root = root;
        imageView = root.findViewById(R.id.image_view);
        saveButton = root.findViewById(R.id.save_button);
        retakeButton = root.findViewById(R.id.retake_button);
    }

    public static ComicsResultBinding inflate(LayoutInflater inflater) {
        return new ComicsResultBinding(inflater.inflate(R.layout.activity_comics_result, null, false));
    }

    public View getRoot() {
        return root;
    }
}
