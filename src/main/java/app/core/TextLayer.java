package app.core;

import android.graphics.Color;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A text drawn over a template at a rect given as fractions (0..1) of the collage. */
public class TextLayer {
    public final String text;
    public final int color;
    public final RectF rect;

    public TextLayer(JSONObject operation, String dataPath) throws JSONException {
        text = operation.getString("text");
        color = Color.parseColor(operation.optString("color", "#000000"));
        JSONArray r = operation.getJSONArray("rect");
        rect = new RectF((float) r.getDouble(0), (float) r.getDouble(1), (float) r.getDouble(2), (float) r.getDouble(3));
    }
}
