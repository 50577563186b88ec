/*
 * Shows a recommendation detail screen for four built-in product kinds: hair dye, one-key makeup,
 * filter and graffiti. onCreate binds the views, then loadProductFromIntent passes the intent's
 * product to setupProduct. setupProduct decodes the bundled drawables for the matched kind into
 * bitmaps, sets the texts and sets productMode, which onClick later uses to choose what to open.
 * If enough bitmaps are ready they are shown at once; otherwise the placeholder is shown and a
 * Timer polls with SlideshowTask until showBitmaps can run on the main thread. isDestroyed,
 * together with cancelling the timer in onDestroy, stops any late update.
 */
package com.torvavel.photoart.filterdetail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.filterdetail.view.ImageFilterView;
import com.torvavel.photoart.filterdetail.view.PhotoFilterViewIndicator;
import com.torvavel.photoart.materialstore.ProductInformation;
import com.torvavel.photoart.materialstore.ProductType;
import com.torvavel.photoart.permission.PermissionBaseActivity;
import com.smoother.slimming.eyelid.autobeauty.R;

import app.makeup.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.core.ShareLauncher;
import app.core.ModuleRouter;
import app.core.FeatureItem;
import app.core.Analytics2;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterRecDetailActivity extends PermissionBaseActivity implements View.OnClickListener {
    /**
     * One drawable per product kind. setupProduct decodes every entry of the matching array, in
     * order.
     */
    public static final int[] hairImages = {R.drawable.rec_hair};
    public static final int[] makeupImages = {R.drawable.rec_makeup};
    public static final int[] filterImages = {R.drawable.rec_filter};
    public static final int[] graffitiImages = {R.drawable.rec_graffiti};
    public ProductInformation productInfo;
    public ImageFilterView imageFilterView;
    public PhotoFilterViewIndicator indicator;
    public ImageView defaultImageView;
    public TextView filterNameView;
    public TextView descView;
    public ImageView backView;
    public Button useButton;

    public Timer slideshowTimer;
    public List<Bitmap> bitmaps;
    public TextView titleView;

    /**
     * Stays 0 until setupProduct matches a kind. It becomes 1 for the "meifa" or "onekey" makeup
     * products, 2 for filters and 4 for graffiti.
     */
    public int productMode = 0;
    /**
     * Never changes from 0 in this class, so the threshold in onCreate works out to 0 * 2 / 3 = 0.
     */
    public int expectedCount = 0;

    public boolean scrollHandled = false;
    /**
     * Set in onDestroy so that a showBitmaps call posted by the timer after destruction returns
     * without touching the views.
     */
    public boolean isDestroyed = false;


    /**
     * Logs the action and product id under one shared event key. A JSONException is printed, and
     * any other Exception from the analytics calls is swallowed.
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
     * true shows the fixed placeholder and hides the image view while keeping its space; false
     * removes the placeholder and shows the image view.
     */
    public final void showPlaceholder(boolean isShow) {
        if (isShow) {
            defaultImageView.setVisibility(View.VISIBLE);
            defaultImageView.setBackgroundResource(R.drawable.main_rec_bg4);
            defaultImageView.setImageResource(R.drawable.main_rec_default_img3);
            imageFilterView.setVisibility(View.INVISIBLE);
        } else {
            defaultImageView.setVisibility(View.GONE);
            imageFilterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a fresh list before setupProduct runs, because setupProduct adds decoded bitmaps to
     * it.
     */
    public final void loadProductFromIntent() {
        bitmaps = new ArrayList<>();
        setupProduct((ProductInformation) getIntent().getSerializableExtra("rec_from_key"));
    }

    // Polls until all bitmaps are present, then shows them on the main thread.
    public class SlideshowTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread and does nothing until there is both a product
            // and a list to compare.
            if (productInfo == null || bitmaps == null) {
                return;
            }
            String[] strings = productInfo.mThumbUrls;
            if (strings == null) {
                return;
            }
            // Compares the number of ready bitmaps with the number of thumbnail URLs. For example,
            // with one bitmap and two URLs the task keeps polling every 500 ms. Once the count is
            // reached, showBitmaps is posted to the main thread because it updates views, and the
            // timer is cancelled so the task stops firing.
            if (bitmaps.size() >= strings.length) {
                MainApplication.postMain(new Runnable() {
                    @Override
                    public void run() {
                        showBitmaps();
                    }
                });

                slideshowTimer.cancel();
            }
        }
    }

    /**
     * Returns early when the list is empty or the activity is already destroyed. Otherwise it
     * sizes the indicator to the bitmap count and gives the view both the whole list and the first
     * pair of bitmaps.
     */
    public final void showBitmaps() {
        if (bitmaps == null || bitmaps.size() <= 0 || isDestroyed) {
            return;
        }
        showPlaceholder(false);
        indicator.setIndicatorNum(bitmaps.size());
        imageFilterView.setbitmapArray(bitmaps);
        // The view takes a current and a next bitmap. With only one bitmap, the same one is passed
        // in both places.
        if (bitmaps.size() == 1) {
            imageFilterView.setCurrentBitmaps(bitmaps.get(0), bitmaps.get(0));

        } else {
            imageFilterView.setCurrentBitmaps(bitmaps.get(0), bitmaps.get(1));
        }
    }

    /**
     * Opens the graffiti function through ModuleRouter, using a bundle that carries the resource
     * code "1", ad source 1001 and the router's first flag set to true.
     */
    public final void openGraffiti() {
        Bundle bundle = new Bundle();
        bundle.putString("RES", "1");
        bundle.putInt("ad_from", 1001);
        bundle.putBoolean(ModuleRouter.EXTRA_FLAG_ONE, true);
        bundle.putString("function", "graffiti");

        ModuleRouter.openModule(this, "from_main", bundle);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.filter_detail_back) {
            finish();
        } else if (view.getId() == R.id.btn_use) {
            // productMode decides the target: 2 opens sharing, 1 opens a module, 3 and 4 open
            // other modules through the router, and 0 opens nothing but still logs the tap.
            if (productMode == 2) {
                ShareLauncher.launch((Activity) view.getContext(), false);
            } else if (productMode == 1) {

                // The static FeatureItem fields are set first, and their values are then copied
                // into the bundle. "meifa" (matched here ignoring case) gives position 4, and
                // every other name gives 0.
                FeatureItem.fromType = 0;
                if (productInfo.mProductName.equalsIgnoreCase("meifa")) {
                    FeatureItem.fromPosition = 4;
                } else {
                    FeatureItem.fromPosition = 0;
                }

                Bundle bundle = new Bundle();
                bundle.putString("RES", "4");
                bundle.putInt("from_t", FeatureItem.fromType);
                bundle.putInt("from_p", FeatureItem.fromPosition);

                ModuleRouter.openModule((Activity) view.getContext(), "from_rec_detail", bundle);
            } else if (productMode == 3) {
                Bundle bundle = new Bundle();
                bundle.putString("RES", "7");
                ModuleRouter.openModule(this, "from_main", bundle);
            } else if (productMode == 4) {
                openGraffiti();
            }
            if (productInfo != null) {
                trackEvent("rec_detail_page_btn_use", productInfo.mProductId + "");
            }
        }
    }

    /**
     * Matches on product type, plus an exact, case-sensitive name for the makeup products.
     * Resources that fail to decode are skipped, so the list can be shorter than the drawable
     * array. A product that matches no branch leaves productMode at 0, the texts unchanged and the
     * list empty.
     */
    public final void setupProduct(ProductInformation product) {
        productInfo = product;

        if (productInfo.mProductType == ProductType.MAKEUP_MATERIAL && product.mProductName.equals("meifa")) {
            productMode = 1;
            for (int i : hairImages) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), i);
                if (b != null) {
                    bitmaps.add(b);
                }

            }
            filterNameView.setText(R.string.hair_dye_rec_title);
            titleView.setText(R.string.collage_material);
            descView.setText(R.string.hair_dye_rec_des);
        } else if (productInfo.mProductType == ProductType.MAKEUP_MATERIAL && product.mProductName.equals("onekey")) {
            productMode = 1;
            for (int i : makeupImages) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), i);
                if (b != null) {
                    bitmaps.add(b);
                }
            }
            filterNameView.setText(R.string.one_key_mackup_title);
            titleView.setText(R.string.collage_material);
            descView.setText(R.string.one_key_mackup_des);
        } else if (productInfo.mProductType == ProductType.FILTER_MATERIAL) {
            productMode = 2;
            for (int i : filterImages) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), i);
                if (b != null) {
                    bitmaps.add(b);
                }
            }
            filterNameView.setText(R.string.beauty_camera_rec_title);
            titleView.setText(R.string.collage_material);
            descView.setText(R.string.beauty_camera_rec_des);
        } else if (productInfo.mProductType == ProductType.GRAFFITI_MATERIAL) {
            productMode = 4;
            for (int i : graffitiImages) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), i);
                if (b != null) {
                    bitmaps.add(b);
                }
            }
            filterNameView.setText(R.string.graffiti_rec_title);
            titleView.setText(R.string.collage_material);
            descView.setText(R.string.graffiti_rec_des);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_rec_detail);
        imageFilterView = findViewById(R.id.photo_filter_view);
        filterNameView = findViewById(R.id.current_filter);
        backView = findViewById(R.id.filter_detail_back);
        titleView = findViewById(R.id.tv_detail_page_title);
        descView = findViewById(R.id.rec_detail_desc);
        defaultImageView = findViewById(R.id.default_image_view);
        useButton = findViewById(R.id.btn_use);
        backView.setOnClickListener(this);
        useButton.setOnClickListener(this);
        // The screen width minus a 25dp margin on each side. The placeholder becomes a square of
        // this size.
        int width = ScreenUtil.screenWidth - ScreenUtil.dpToPx(25f) * 2;
        indicator = findViewById(R.id.indicator);
        ViewGroup.LayoutParams layoutParams = defaultImageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        defaultImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        defaultImageView.setLayoutParams(layoutParams);
        // Must run before the check below, which reads the bitmaps that setupProduct decodes.
        loadProductFromIntent();

        imageFilterView.setOnPageChnageListener(new ImageFilterView.ImageFilterPageListener() {
            @Override
            public void onPageChanged(final int index) {
                indicator.setPage(index);
                if (!scrollHandled) {
                    scrollHandled = true;
                    if (productInfo != null) {
                        trackEvent("rec_detail_page_image_scroll", productInfo.mProductId + "");
                    }

                }
            }
        });
        // The bitmaps are shown directly when there are more than two thirds of expectedCount.
        // With expectedCount at 0, any non-empty list passes: one decoded bitmap gives 1 > 0.
        if (bitmaps != null && bitmaps.size() > expectedCount * 2 / 3) {
            showPlaceholder(false);
            indicator.setIndicatorNum(bitmaps.size());
            imageFilterView.setbitmapArray(bitmaps);
            if (bitmaps.size() == 1) {
                imageFilterView.setCurrentBitmaps(bitmaps.get(0), bitmaps.get(0));

            } else {
                imageFilterView.setCurrentBitmaps(bitmaps.get(0), bitmaps.get(1));
            }
        } else {
            // Otherwise the placeholder is shown, the indicator is set to a single page, and
            // polling starts 20 ms later and repeats every 500 ms.
            showPlaceholder(true);
            indicator.setIndicatorNum(1);
            slideshowTimer = new Timer();
            slideshowTimer.schedule(new SlideshowTask(), 20, 500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a showBitmaps call that is already posted from touching the views. Cancelling the
        // timer prevents any further polling.
        isDestroyed = true;
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The show event is logged each time the page comes to the foreground, once setupProduct
        // has stored a product.
        if (productInfo != null) {
            trackEvent("rec_detail_page_show", productInfo.mProductId + "");
        }
    }

    @Override
    public String getPageName() {
        // A fixed name that identifies this screen.
        return "page_main_rec_filter";
    }
}
