/*
 * Shows stickers in a RecyclerView and handles taps on them. Each bound holder is remembered in
 * holders under its item's id, so download callbacks can find the row now showing that item and
 * update its progress ring or report an error. A tap on an item VipHelper flags starts its
 * download and opens the unlock dialog. A tap on another item either downloads it with progress
 * or, if isAllSelected is true, passes it to the listener. Every tap is also reported as a click
 * event.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.teldato.resstore.model.BaseItem;
import com.teldato.resstore.ui.common.RingProgressView;
import com.teldato.resstore.ui.picker.StickerPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StickerAdapter2 extends RecyclerView.Adapter<StickerAdapter2.StickerViewHolder> implements View.OnClickListener {
    public Context context;
    public ArrayList<StickerItem> items = new ArrayList<>();
    public StickerSelectListener listener;
    /**
     * Set by selectItem, and onBindViewHolder marks the row at this position selected; -1 marks
     * none.
     */
    public int selectedPosition = -1;
    /**
     * Thumbnail load options shared by every holder, with the placeholder set in the constructor.
     */
    public ImageOptions requestOptions = new ImageOptions();
    public StickerPicker picker;
    /**
     * Tapping a different view clears this one's selected state.
     */
    public View lastClicked;

    public StickerAdapter2(Context context, StickerPicker picker) {
        // Stores the application context rather than the one passed in; toasts and image loads use
        // it.
        this.context = context.getApplicationContext();
        this.picker = picker;
        requestOptions.placeholder(StickerDrawables.placeholder);
    }

    public ArrayList<StickerItem> getItems() {
        return items;
    }

    /**
     * Maps an item id to the holder last bound to it. Entries are never removed, so a holder can
     * stay mapped under an old id after rebinding, which is why callbacks compare holder.itemId
     * before using it.
     */
    public final Map<String, StickerAdapter2.StickerViewHolder> holders = new HashMap<>();

    @Override
    public StickerAdapter2.StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(LayoutRes.sticker_item, parent, false);
        v.setOnClickListener(this);

        return new StickerAdapter2.StickerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(StickerAdapter2.StickerViewHolder holder, int position) {
        // The position is kept in the tag so that onClick can read it back, because the click
        // listener is attached once in onCreateViewHolder.
        holder.itemView.setTag(position);
        StickerItem item = items.get(position);

        // Binding and the map update run under the same lock the download callbacks take, so a
        // callback never sees a holder halfway through being rebound.
        synchronized (holders) {
            holder.bindItem(item);
            holders.put(item.getId(), holder);

            holder.itemView.setSelected(selectedPosition == position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        v.setSelected(true);

        if (lastClicked != null) {
            if (!lastClicked.equals(v)) {
                lastClicked.setSelected(false);
            }
        }

        lastClicked = v;

        // The tag holds the position from the last bind, and setItems and selectItem both call
        // notifyDataSetChanged to keep it matching items.
        int position = (int) v.getTag();
        StickerItem item = items.get(position);

        VipHelper stickerChecker = VipHelper.INSTANCE;

        // The dialog uses the picker's host context, falling back to the picker's own context when
        // that is null. The listener passed to it overrides nothing.
        if (stickerChecker.isVip(item)) {
            // locked item: start the download and show the unlock prompt
            Context activity = picker.getHostContext();
            downloadSticker(item);
            stickerChecker.showVipDialog((activity == null? picker.getContext():activity), "ST_BEAUTY_2", new VipHelper.Listener() {});
        }  else{
            if (!item.isAllSelected()) {
                /* download */
                RingProgressView progressView = v.findViewById(IdRes2.progress);
                // A download starts only when the tapped view has a progress ring; without one the
                // tap does nothing except report the event.
                if (progressView != null) {
                    // Callbacks look up the holder now bound to this item's id and forward
                    // progress or errors only if it still shows that item.
                    DownloadManager.getInstance(context).startDownload(item.getPackagePath(), item.getDownloadUrls(), new Downloader.ProgressListener() {
                        @Override
                        public void onProgress(long length, long sofar) {
                            synchronized (StickerAdapter2.this.holders) {
                                StickerAdapter2.StickerViewHolder holder = StickerAdapter2.this.holders.get(item.getId());
                                if (holder == null || holder.itemId == null || !holder.itemId.equals(item.getId())) {
                                    /* the ui view is not appropriate for progress */
                                } else {
                                    holder.onProgress(length, sofar);
                                }
                            }
                        }

                        @Override
                        public void onError(int errCode, Throwable e) {
                            synchronized (StickerAdapter2.this.holders) {
                                StickerAdapter2.StickerViewHolder holder = StickerAdapter2.this.holders.get(item.getId());
                                if (holder == null || holder.itemId == null || !holder.itemId.equals(item.getId())) {
                                    /* the ui view is not appropriate for progress */
                                } else {
                                    holder.onError(errCode, e);
                                }
                            }
                        }
                    });
                }
            } else {
                /* select sticker */
                if (listener != null)
                    listener.onSelected(item);
            }
        }



        // Reported for every tap whichever branch ran, tagged with the item's id.
        Tracker.Builder clickEffectEvent = Tracker.builder();
        clickEffectEvent.add("cltg", "rs_st_cvr");
        clickEffectEvent.add("pgtg", "rs_pkr");
        clickEffectEvent.add("miid", item.getId());
        clickEffectEvent.report(v.getContext());

    }

    /**
     * Replaces the list by reference and redraws every row. selectedPosition is kept, so it may
     * now point at a different item.
     */
    public void setItems(ArrayList<StickerItem> items, StickerSelectListener listener) {
        this.items = items;
        this.listener = listener;
        notifyDataSetChanged();
    }

    public void selectItem(RecyclerView recyclerView, StickerItem item) {
        // indexOf relies on StickerItem equality, and an item not in the list sets -1, which
        // clears the highlight.
        selectedPosition = items.indexOf(item);
        recyclerView.scrollToPosition(selectedPosition);
        notifyDataSetChanged();
    }

    /**
     * Same download and callback routing as the tap path but without checking for a progress ring.
     * The tap path uses it for items VipHelper flags.
     */
    public final void downloadSticker(StickerItem item) {
        DownloadManager.getInstance(context).startDownload(item.getPackagePath(), item.getDownloadUrls(), new Downloader.ProgressListener() {
            @Override
            public void onProgress(long length, long sofar) {
                synchronized (StickerAdapter2.this.holders) {
                    StickerAdapter2.StickerViewHolder holder = StickerAdapter2.this.holders.get(item.getId());
                    if (holder == null || holder.itemId == null || !holder.itemId.equals(item.getId())) {
                        /* the ui view is not appropriate for progress */
                    } else {
                        holder.onProgress(length, sofar);
                    }
                }
            }

            @Override
            public void onError(int errCode, Throwable e) {
                synchronized (StickerAdapter2.this.holders) {
                    StickerAdapter2.StickerViewHolder holder = StickerAdapter2.this.holders.get(item.getId());
                    if (holder == null || holder.itemId == null || !holder.itemId.equals(item.getId())) {
                        /* the ui view is not appropriate for progress */
                    } else {
                        holder.onError(errCode, e);
                    }
                }
            }
        });
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder implements Downloader.ProgressListener {
        public ImageView thumbView;
        public ImageView checkView;
        public RingProgressView progressView;
        /**
         * Id of the item bound now, or null for history entries, so download callbacks never
         * update a history row.
         */
        public String itemId = null;

        public StickerViewHolder(View itemView) {
            super(itemView);

            thumbView = itemView.findViewById(IdRes2.thumb);
            checkView = itemView.findViewById(IdRes2.lock_icon);
            progressView = itemView.findViewById(IdRes2.progress);
        }

        public void bindItem(StickerItem item) {
            // A history entry shows a fixed drawable with no lock icon or progress ring.
            if (item.getType().equals(BaseItem.Type.STICKER_HISTORY)) {
                ImageLoader.with(context).load(StickerDrawables.history).into(thumbView);
                checkView.setVisibility(View.GONE);
                progressView.hide();
                itemId = null;
            } else {
                itemId = item.getId();

                String thumb = item.getThumbUrl();

                // An empty or null thumbnail URL skips loading, leaving whatever image the
                // recycled view already had.
                if (!TextUtils.isEmpty(thumb)) {
                    ImageLoader.with(context).load(thumb)
                            .apply((requestOptions))
                            .into(thumbView);
                }

                if (VipHelper.INSTANCE.isVip(item)) {
                    checkView.setVisibility(View.VISIBLE);
                } else{
                    checkView.setVisibility(View.GONE);
                }

                // The ring is hidden once isAllSelected is true and shown empty otherwise.
                if (item.isAllSelected()) {
                    progressView.hide();
                } else {
                    progressView.showEmpty();
                }
            }
        }

        @Override
        public void onProgress(long length, long sofar) {
            progressView.setProgress((int) (length * 100 / sofar));
        }

        /**
         * Shows the same short toast for any error code and leaves the ring as it was.
         */
        @Override
        public void onError(int errCode, Throwable e) {
            // notify error download
            Toast.makeText(context, context.getResources().getString(ErrorStrings.download_failed), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Called from a tap with an item whose isAllSelected is true and that VipHelper does not flag.
     */
    public interface StickerSelectListener {
        void onSelected(StickerItem item);
    }

}
