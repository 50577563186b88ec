package app.core;

import android.view.View;
import android.view.ViewGroup;

/** Binds the buttons of the rotate bar: a tap on the i-th button gives onSelected(i). */
public class RotateBinder {
    public interface Listener {
        void onSelected(int index);
    }

    public RotateBinder(final Listener listener, ViewGroup buttonBar) {
        if (buttonBar == null) {
            return;
        }
        for (int i = 0; i < buttonBar.getChildCount(); i++) {
            final int index = i;
            buttonBar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelected(index);
                }
            });
        }
    }
}
