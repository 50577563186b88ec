/*
 * Opens FilterRecDetailActivity for a filter-type product and checks that the filter preview shows
 * the activity's first bitmap, that the title comes from a string resource rather than the product
 * name, and that the use button starts the GPU camera.
 */
package com.torvavel.photoart.filterdetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.gpucamera.ActivityGPUCamera;
import com.torvavel.photoart.materialstore.ProductInformation;
import com.torvavel.photoart.materialstore.ProductType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterRecDetailActivityTest {

    @Test
    public void filterProductShowsPreviewAndUseOpensCamera() {
        Application app = RuntimeEnvironment.getApplication();
        ProductInformation product = new ProductInformation();
        product.mProductType = ProductType.FILTER_MATERIAL;
        product.mProductName = "filter";
        Intent intent = new Intent(app, FilterRecDetailActivity.class).putExtra("rec_from_key", product);
        FilterRecDetailActivity activity = Robolectric.buildActivity(FilterRecDetailActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, activity.imageFilterView.getVisibility());
        // currentBitmap is compared with the first of the activity's own bitmaps, so the preview
        // starts on it.
        assertEquals(activity.bitmaps.get(0), activity.imageFilterView.currentBitmap);
        assertEquals(app.getString(R.string.beauty_camera_rec_title), activity.filterNameView.getText().toString());
        // The started intent is read from the application's shadow, where the click's
        // startActivity lands.
        activity.useButton.performClick();
        assertEquals(ActivityGPUCamera.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
