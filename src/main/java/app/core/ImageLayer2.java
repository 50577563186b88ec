package app.core;

import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One photo cell of a template: its rect as fractions (0..1) of the collage's width and height. */
public class ImageLayer2 {
    public final int index;
    public final RectF rect;

    public ImageLayer2(JSONObject operation, int index, String dataPath) throws JSONException {
        this.index = index;
        JSONArray r = operation.getJSONArray("ImageArray").getJSONObject(index).getJSONArray("rect");
        rect = new RectF((float) r.getDouble(0), (float) r.getDouble(1), (float) r.getDouble(2), (float) r.getDouble(3));
    }
}
