/*
 * A FrameLayout for one material tile that inflates a layout, chosen by an XML attribute or a
 * default, into itself and looks up the tile's icon and badge views, keeping the icon and the
 * download badge in public fields.
 */
package com.torvavel.photoart.template;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldato.resstore.ui.details.DownloadProgressButton;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.core.FilterStyleable;

public class MaterialItemWidget extends FrameLayout {

    public interface OnMaterialClickListener {

    }

    public int layoutId = R.layout.material_item_layout;
    public ImageView iconImage;
    public View downloadIdentifier;

    public MaterialItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 of the styleable holds the layout resource, and an absent attribute keeps the
        // default. The layout id must be resolved before initViews, which inflates it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, FilterStyleable.MaterialItemWidget);
        layoutId = typedArray.getResourceId(0, layoutId);
        typedArray.recycle();
        initViews();
    }

    public final void initViews() {
        // Attaches to this view, so the inflated views become children of the widget and the
        // findViewById calls below can see them.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        iconImage = findViewById(R.id.image_material_icon);
        ImageView mUsedIdentifier = findViewById(R.id.image_used_identifier);
        downloadIdentifier = findViewById(R.id.image_download_identifier);
        ImageView mDeletedIdentifier = findViewById(R.id.image_deleted_identifier);
        ImageView mNewIdentifier = findViewById(R.id.image_new_identifier);
        ImageView mPricedIdentifier = findViewById(R.id.image_price_identifier);
        TextView mTextPrica = findViewById(R.id.text_price_identifier);
        DownloadProgressButton mDownloadButton = findViewById(R.id.btn_download);
    }

    public ImageView getIconImage() {
        return iconImage;
    }
}
