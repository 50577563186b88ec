/*
 * Opens ColorFilterRecDetailActivity from a ProductInformation extra under rec_from_key. With a
 * thumbnail, the photo is read from a local file and loaded into photoFilterView asynchronously,
 * then each filter from getFilterList is checked on the loaded bitmap through
 * ColorFilterParams.apply. With an empty thumbnail URL the page shows the name and the placeholder
 * view.
 */
package com.torvavel.photoart.filterdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.torvavel.photoart.materialstore.ProductInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.core.ColorFilterParams;

@RunWith(RobolectricTestRunner.class)
public class ColorFilterRecDetailActivityTest {

    /**
     * The page loads the product's photo into the colour filter view. The view draws its filters
     * with a GL shader, which can't run here; ColorFilterParams computes the same on the bitmap.
     */
    @Test
    public void showsProductPhotoAndItsFiltersChangeThePixels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A solid 8×8 colour makes every pixel the same, so one sampled pixel stands for the whole
        // image.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(60, 140, 200));
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ProductInformation product = new ProductInformation();
        product.mProductName = "Warm";
        product.mDescription = "A warm tone";
        // The thumbnail URL is a plain file path to the PNG just written.
        product.mThumbUrls = new String[]{file.getPath()};
        Intent intent = new Intent(app, ColorFilterRecDetailActivity.class).putExtra("rec_from_key", product);
        ColorFilterRecDetailActivity activity = Robolectric.buildActivity(ColorFilterRecDetailActivity.class, intent).setup().get();
        // Polls up to 200 times with 20 ms sleeps, about 4 s, idling the main looper each time so
        // the load's result is delivered.
        for (int i = 0; i < 200 && activity.photoFilterView.bitmap == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = activity.photoFilterView.bitmap;
        assertEquals(8, shown.getWidth());
        assertEquals(View.VISIBLE, activity.photoFilterView.getVisibility());
        assertEquals("Warm", activity.filterNameView.getText().toString());

        List<ColorFilterParams> filters = activity.photoFilterView.getFilterList();
        int source = shown.getPixel(4, 4);
        // The first filter must leave the centre pixel as it was.
        assertEquals(source, filters.get(0).apply(shown).getPixel(4, 4));
        // Every other filter must change that pixel.
        for (int i = 1; i < filters.size(); i++) {
            assertNotEquals(source, filters.get(i).apply(shown).getPixel(4, 4));
        }
    }

    @Test
    public void productWithoutThumbnailShowsItsNameAndThePlaceholder() {
        ProductInformation product = new ProductInformation();
        product.mProductName = "Warm";
        // An empty thumbnail URL leaves no photo to load.
        product.mThumbUrls = new String[]{""};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorFilterRecDetailActivity.class).putExtra("rec_from_key", product);
        ColorFilterRecDetailActivity activity = Robolectric.buildActivity(ColorFilterRecDetailActivity.class, intent).setup().get();
        assertEquals("Warm", activity.filterNameView.getText().toString());
        // The placeholder view stands in for the missing photo.
        assertEquals(View.VISIBLE, activity.defaultImageView.getVisibility());
    }
}
