/*
 * Shows sticker items as grid cells given by id, reading each item from the ResStoreManager cache
 * and loading its cover and tag images. A tap on a cell opens the item's details page. Each cell
 * shows either a VIP action button or a download progress control. Each holder owns one progress
 * listener that DownloadManager reports to. Binding detaches that listener from the previously
 * shown item's download before it can attach to the new one, and the adapter-wide selectedItem
 * decides whether progress updates are drawn.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.teldato.resstore.ui.StoreCenterDetailsActivity;
import com.teldato.resstore.ui.common.CircleProgressView;

public class StickerListAdapter extends RecyclerView.Adapter {
    public Context context;
    public String[] itemIds;
    public final LayoutInflater inflater;
    public RequestOptions coverOptions;
    public int itemHeight;
    public RequestOptions tagOptions;
    /**
     * Item whose VIP button was tapped last; while it is a VIP item, every holder's
     * progressListener ignores progress updates. Cover and download taps clear it.
     */
    public StickerItem selectedItem = null;

    /**
     * Covers get rounded corners of the CORNER_RADIUS size and show the placeholder both while
     * loading and on error; tag images use default options.
     */
    public StickerListAdapter(Context context, int itemHeight) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        int cornerRadius = context.getResources().getDimensionPixelOffset(DimenRes2.CORNER_RADIUS);
        coverOptions = RequestOptions.bitmapTransform(new RoundedCorners(cornerRadius));
        coverOptions.placeholder(StickerDrawables.placeholder);
        coverOptions.error(StickerDrawables.placeholder);

        this.itemHeight = itemHeight;
        tagOptions = new RequestOptions();
    }


    /**
     * The ids must already be in the ResStoreManager cache, since binding reads each item from
     * there and calls getKey on it.
     */
    public void setItems(String[] itemIds) {
        this.itemIds = itemIds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null id array counts as empty.
        return this.itemIds == null ? 0 : this.itemIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StickerViewHolder stickerHolder = (StickerViewHolder) holder;
        ImageView imageView = stickerHolder.coverImage;

        // Every bind sets the cell to the constructor's itemHeight, recycled views included.
        stickerHolder.itemRoot.getLayoutParams().height = itemHeight;

        final ResStoreManager resStoreManager = ResStoreManager.getInstance();
        final StickerItem item = resStoreManager.getItemById(itemIds[position]);
        // The holder's listener stops hearing the download of the item it showed before.
        DownloadManager.getInstance(context).detachListener(stickerHolder.boundKey, stickerHolder.progressListener);
        // Recorded so the next bind of this holder can detach from this item's download.
        stickerHolder.boundKey = item.getKey();

        if (imageView != null) {
            ImageRequestManager coverLoader = ImageLoader.with(context);
            coverLoader.apply(coverOptions);
            coverLoader.load(item.getCoverUrl()).into(imageView);
        }

        // Clears selectedItem so progress is drawn again, opens the details page and reports the
        // click with the item id.
        stickerHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = null;
                StoreCenterDetailsActivity.start((Activity) context, itemIds[position]);
                Tracker.Builder builder = Tracker.builder();
                builder.add("pgtg", "rs_sec");
                builder.add("cltg", "rs_st_cvr");
                builder.add("miid", itemIds[position]);
                builder.report(context);
            }
        });

        // Hidden when there is no tag URL, so a recycled cell doesn't show the previous item's
        // tag.
        if (!TextUtils.isEmpty(item.getTagUrl())) {
            stickerHolder.tagImage.setVisibility(View.VISIBLE);
            ImageRequestManager tagLoader = ImageLoader.with(context);
            tagLoader.apply(tagOptions);
            tagLoader.load(item.getTagUrl()).into(stickerHolder.tagImage);
        } else {
            stickerHolder.tagImage.setVisibility(View.GONE);
        }

        // A tap on a VIP item's button selects it, which stops progress drawing. It then joins a
        // running download if attachListener accepts the listener, or otherwise starts one, and
        // shows the VIP dialog.
        if (VipHelper.INSTANCE.isVip(item)) {
            stickerHolder.actionImage.setVisibility(View.VISIBLE);
            stickerHolder.actionImage.setTag(position);
            stickerHolder.progressView.setVisibility(View.GONE);
            stickerHolder.actionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = item;
                    if (!DownloadManager.getInstance(context).attachListener(item.getKey(), stickerHolder.progressListener)) {
                        DownloadManager.getInstance(v.getContext()).startDownload(item.getPackagePath(), item.getDownloadUrls(), stickerHolder.progressListener);
                    }
                    VipHelper.INSTANCE.showVipDialog((Activity) v.getContext(), "ST_MALL_SECOND_5", new VipHelper.Listener() {});
                }
            });
        } else {
            stickerHolder.actionImage.setVisibility(View.GONE);
            // When isAllSelected() is false, the progress control is reset, shown and cleared of
            // its old click listener. If attachListener returns false, a tap starts the download
            // and reports it; otherwise the listener already follows that key's download and no
            // tap action is set.
            if (!item.isAllSelected()) {
                stickerHolder.progressView.reset();
                stickerHolder.progressView.setVisibility(View.VISIBLE);
                stickerHolder.progressView.setOnClickListener(null);
                if (!DownloadManager.getInstance(context).attachListener(item.getKey(), stickerHolder.progressListener)) {
                    stickerHolder.progressView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedItem = null;
                            stickerHolder.progressView.startLoading();
                            DownloadManager.getInstance(context).startDownload(item.getPackagePath(), item.getDownloadUrls(), stickerHolder.progressListener);

                            Tracker.Builder builder = Tracker.builder();
                            builder.add("pgtg", "rs_sec");
                            builder.add("cltg", "rs_st_cvr_dl");
                            builder.add("miid", itemIds[position]);
                            builder.reportWithTag(context, "rs_dl_sta");
                        }
                    });
                }
            } else {
                stickerHolder.progressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself.
        return new StickerViewHolder(inflater.inflate(LayoutRes.STICKER_ITEM, parent, false));
    }

    /**
     * An inner class, so its listener can read the adapter's selectedItem.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public View itemRoot;
        public ImageView coverImage;
        public ImageView tagImage;
        public ImageView actionImage;
        public CircleProgressView progressView;
        public Downloader.ProgressListener progressListener;
        /** The key of the item bound last; progressListener hears at most that item's download. */
        public String boundKey;

        public StickerViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(IdRes2.ITEM_ROOT);
            coverImage = itemView.findViewById(IdRes2.COVER_IMAGE);
            tagImage = itemView.findViewById(IdRes2.TAG_IMAGE);
            progressView = itemView.findViewById(IdRes2.PROGRESS_VIEW);
            actionImage = itemView.findViewById(IdRes2.ACTION_IMAGE);

            // Draws a percentage until currentSize reaches totalSize, then resets and hides the
            // control; nothing is drawn while selectedItem is a VIP item. Example: 512 of 2048
            // gives 512 * 100 / 2048 = 25, computed in long before the cast.
            progressListener = new Downloader.ProgressListener() {
                @Override
                public void onProgress(long currentSize, long totalSize) {
                    if (selectedItem == null || !VipHelper.INSTANCE.isVip(selectedItem)) {
                        if (currentSize < totalSize) {
                            progressView.setVisibility(View.VISIBLE);
                            progressView.setProgress((int) (currentSize * 100 / totalSize));
                        } else {
                            progressView.reset();
                            progressView.setVisibility(View.GONE);
                        }
                    }
                }
                @Override
                public void onError(int code, Throwable e) {
                    progressView.reset();
                }
            };
        }
    }
}
