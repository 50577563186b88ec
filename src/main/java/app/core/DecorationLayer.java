package app.core;

import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** An image drawn over a template at a rect given as fractions (0..1) of the collage. */
public class DecorationLayer {
    public final String imagePath;
    public final RectF rect;

    public DecorationLayer(JSONObject operation, String dataPath) throws JSONException {
        imagePath = dataPath + "/" + operation.getString("image");
        JSONArray r = operation.getJSONArray("rect");
        rect = new RectF((float) r.getDouble(0), (float) r.getDouble(1), (float) r.getDouble(2), (float) r.getDouble(3));
    }
}
