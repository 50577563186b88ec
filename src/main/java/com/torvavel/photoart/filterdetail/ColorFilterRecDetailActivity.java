/*
 * Shows the detail screen for one recommended product. onCreate binds the views, sizes the
 * placeholder square and the use button from the screen width, and links the pager to the page
 * indicator. It then calls loadProduct, which reads a ProductInformation from the intent extra
 * "rec_from_key" and either loads its first thumbnail into the filter view or falls back to the
 * placeholder. Analytics events go through trackEvent on resume, on the first page change and when
 * the use button is tapped, and each one is skipped while productInfo is null.
 */
package com.torvavel.photoart.filterdetail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.photoart.comics.BaseActivity;
import com.torvavel.photoart.filterdetail.view.ColorPhotoFilterView;
import com.torvavel.photoart.filterdetail.view.PhotoFilterViewIndicator;
import com.torvavel.photoart.materialstore.ProductInformation;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.makeup.ScreenUtil;

import app.core.ShareLauncher;
import app.core.ImageLoader;
import app.core.ImageTarget;
import app.core.Matcher;
import app.core.Analytics2;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorFilterRecDetailActivity extends BaseActivity implements View.OnClickListener {
    public ProductInformation productInfo;
    public ColorPhotoFilterView photoFilterView;
    public PhotoFilterViewIndicator indicator;
    public ImageView defaultImageView;
    public TextView filterNameView;
    public TextView descView;
    public ImageView backView;
    public Button useButton;
    public TextView titleView;

    /**
     * Set on the first page change so that the image-scroll event is logged at most once per
     * activity instance.
     */
    public boolean scrollHandled = false;

    /**
     * Builds a JSON object with the action and product id and logs it under one shared event key.
     * A JSONException is printed, and any other Exception from the analytics calls is swallowed so
     * the page keeps working.
     */
    public final void trackEvent(String action, String productId) {
        try {
            JSONObject paramMap = new JSONObject();
            try {
                paramMap.put("rec_detail_page_action", action);
                paramMap.put("rec_detail_page_product_id", productId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics2.init(this);
            Analytics2.logEvent("rec_detail_page_main_key", paramMap);
        } catch (Exception e) {
        }
    }

    /**
     * With true, the fixed default background and image are shown, and the filter view is made
     * INVISIBLE so it still keeps its layout space. With false, the placeholder is made GONE and
     * the filter view is shown.
     */
    public final void showPlaceholder(boolean isShow) {
        if (isShow) {
            defaultImageView.setVisibility(View.VISIBLE);
            defaultImageView.setBackgroundResource(R.drawable.main_rec_bg4);
            defaultImageView.setImageResource(R.drawable.main_rec_default_img3);
            photoFilterView.setVisibility(View.INVISIBLE);
        } else {
            defaultImageView.setVisibility(View.GONE);
            photoFilterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.filter_detail_back) {
            finish();
        } else if (view.getId() == R.id.btn_use) {
            // The share screen opens even when productInfo is null; only the analytics event
            // depends on it.
            ShareLauncher.launch((Activity) view.getContext(), false);
            if (productInfo != null) {
                trackEvent("rec_detail_page_btn_use", productInfo.mProductId + "");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_filter_rec_detail);
        photoFilterView = findViewById(R.id.photo_filter_view);
        filterNameView = findViewById(R.id.current_filter);
        titleView = findViewById(R.id.tv_detail_page_title);
        defaultImageView = findViewById(R.id.default_image_view);
        descView = findViewById(R.id.rec_detail_desc);
        backView = findViewById(R.id.filter_detail_back);
        useButton = findViewById(R.id.btn_use);
        // The content width is the screen width minus 25dp on each side. For example, on a 1080px
        // screen where dpToPx(25f) returns 75, width is 930. The button then gets 930 plus
        // dpToPx(38f) (114 at the same density), which is 1044, and the placeholder becomes a
        // 930×930 square.
        int width = ScreenUtil.screenWidth - ScreenUtil.dpToPx(25f) * 2;
        ViewGroup.LayoutParams myParam = useButton.getLayoutParams();
        myParam.width = width + ScreenUtil.dpToPx(38f);
        useButton.setLayoutParams(myParam);
        ViewGroup.LayoutParams layoutParams = defaultImageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        defaultImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        defaultImageView.setLayoutParams(layoutParams);

        titleView.setText(R.string.collage_material);
        backView.setOnClickListener(this);
        useButton.setOnClickListener(this);

        indicator = findViewById(R.id.indicator);
        photoFilterView.initFilters();
        photoFilterView.setOnPageChnageListener(new ColorPhotoFilterView.PageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                indicator.setPage(position);
                if (!scrollHandled) {
                    scrollHandled = true;
                    if (productInfo != null) {
                        trackEvent("rec_detail_page_image_scroll", productInfo.mProductId + "");
                    }
                }
            }
        });
        // Runs last because it writes to filterNameView and descView and may toggle the
        // placeholder, so all views must already be bound.
        loadProduct();
    }

    @Override
    public void onResume() {
        super.onResume();
        // productInfo is set in onCreate, so the show event is logged on the first resume and
        // again each time the page comes back to the foreground.
        if (productInfo != null) {
            trackEvent("rec_detail_page_show", productInfo.mProductId + "");
        }
    }

    /**
     * Stores the intent's product in the field first so that onResume and the click handlers can
     * read it. A missing product leads straight to the placeholder.
     */
    public final void loadProduct() {
        ProductInformation productInfo = (ProductInformation) getIntent().getSerializableExtra("rec_from_key");
        this.productInfo = productInfo;
        if (productInfo == null) {
            showPlaceholder(true);
            return;
        }
        // Only the first thumbnail URL is used, so mThumbUrls is expected to hold at least one
        // entry.
        String thumb = productInfo.mThumbUrls[0];
        filterNameView.setText(productInfo.mProductName);
        descView.setText(productInfo.mDescription);
        // An empty first URL sets the text and shows the placeholder instead of loading an image.
        if (TextUtils.isEmpty(thumb)) {
            showPlaceholder(true);
            return;
        }
        // The bitmap loads asynchronously. On failure the placeholder is shown; on success the
        // bitmap is handed to the filter view and the placeholder is hidden.
        ImageLoader.with(this).asBitmap().load(thumb).into(new ImageTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                showPlaceholder(true);
            }

            @Override
            public void onResourceReady(Bitmap resource, Matcher<? super Bitmap> glideAnimation) {
                photoFilterView.updateBitmap(resource);
                showPlaceholder(false);
            }
        });
    }

    @Override
    public String getPageName() {
        // A fixed name that identifies this screen.
        return "page_main_rec_color_filter";
    }
}
