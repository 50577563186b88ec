/*
 * Shows four text labels in a RecyclerView and tracks one selected index. A tap moves the
 * highlight to the tapped mode, rebinds every row and then calls the listener. The listener is
 * also told whether the tap changed the mode.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smoother.slimming.eyelid.autobeauty.R;

/**
 * The emotion maker's mode list: 0 original, 1 stickers, 2 face shape, 3 expression. A tap
 * selects the mode and tells the listener.
 */
public class ModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnModeSelected {
        void onModeSelected(int mode, boolean selected);
    }

    private static final int[] LABELS = {R.string.g_mode_original, R.string.g_mode_sticker, R.string.g_mode_face,
            R.string.g_mode_emotion};

    private final Context context;
    private final OnModeSelected listener;
    /**
     * Starts at 0, so the original mode is highlighted before any tap.
     */
    private int selected;

    public ModeAdapter(Context context, OnModeSelected listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Padding is 16dp horizontally and 8dp vertically. At density 2.0 that is 32px on the
        // sides and 16px on top and bottom.
        int pad = (int) (context.getResources().getDisplayMetrics().density * 16);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setGravity(Gravity.CENTER);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(LABELS[position]);
        view.setSelected(position == selected);
        // The selected label is drawn in pink and the others in dark grey.
        view.setTextColor(position == selected ? 0xFFFF4081 : 0xFF333333);
        view.setOnClickListener(v -> {
            // The position is read when the tap happens rather than taken from the bind, so it
            // follows any change to the row's place.
            int mode = holder.getAdapterPosition();
            // A tap on the mode that is already selected reports selected=false, but the selection
            // itself does not change.
            boolean wasSelected = mode == selected;
            selected = mode;
            // Every row is rebound so the old highlight is cleared and the new one is drawn before
            // the listener runs.
            notifyDataSetChanged();
            listener.onModeSelected(mode, !wasSelected);
        });
    }

    @Override
    public int getItemCount() {
        return LABELS.length;
    }
}
