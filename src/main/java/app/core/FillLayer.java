package app.core;

import android.graphics.Color;

import com.torvavel.photoart.template.CollageTemplate;

import org.json.JSONObject;

/** A template's background: a colour, or an image file of the template's data folder. */
public class FillLayer {
    public final CollageTemplate template;
    public final int color;
    public final String imagePath;

    public FillLayer(CollageTemplate template, JSONObject operation, String dataPath) {
        this.template = template;
        this.color = Color.parseColor(operation.optString("color", "#FFFFFF"));
        String image = operation.optString("image", "");
        this.imagePath = image.isEmpty() ? null : dataPath + "/" + image;
    }
}
