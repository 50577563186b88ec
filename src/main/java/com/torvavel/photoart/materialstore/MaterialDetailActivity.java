/*
 * Reads the product from the "production" extra and finishes at once if it is missing. Otherwise
 * it builds a vertical layout in code with the picture, the name at 20 sp and the description, and
 * then loads the picture.
 */
package com.torvavel.photoart.materialstore;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.photoart.comics.BaseActivity;
import com.torvavel.photoart.material.model.ProductInformation;

import app.core.ImageLoader;

/** Detail page of a material (sticker pack): its picture, name and description. */
public class MaterialDetailActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast to the material.model ProductInformation; the materialstore subclass also passes,
        // any other Serializable throws.
        ProductInformation product = (ProductInformation) getIntent().getSerializableExtra("production");
        if (product == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView picture = new ImageView(this);
        picture.setAdjustViewBounds(true);
        root.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(this);
        name.setTextSize(20);
        name.setText(product.mProductName);
        root.addView(name);
        TextView description = new TextView(this);
        description.setText(product.mDescription);
        root.addView(description);
        setContentView(root);
        // The first thumbnail is used when the array exists, is not empty and its first entry is
        // set; otherwise the icon URL is used, which may itself be null.
        String url = product.mThumbUrls != null && product.mThumbUrls.length > 0 && product.mThumbUrls[0] != null
                ? product.mThumbUrls[0] : product.mIconUrl;
        ImageLoader.with(this).load(url).into(picture);
    }

    @Override
    public String getPageName() {
        // Name under which this page is reported by BaseActivity's page tracking.
        return "material_detail";
    }
}
