package app.core;

import android.content.res.TypedArray;
import android.graphics.Bitmap;

import com.teldato.resstore.model.BaseItem;
import com.torvavel.photoart.comics.MainApplication;
import com.torvavel.photoart.model.DrawBrush;

import org.json.JSONException;
import org.json.JSONObject;

/** A brush of the mosaic and scrawl bars: a DrawBrush from resources or from a material file. */
public class BrushItem extends BaseItem {
    public final int brushId;
    public final DrawBrush brush;

    /** A bundled brush: id is its index in scrawl_config, the array as DrawBrush reads it. */
    public BrushItem(int id, TypedArray array) throws JSONException {
        if (array == null) {
            throw new JSONException("no brush " + id);
        }
        brushId = id;
        brush = new DrawBrush(MainApplication.getInstance(), id, array);
    }

    /** A downloaded brush: the material's JSON with its "id". */
    public BrushItem(JSONObject json) throws JSONException {
        brushId = json.getInt("id");
        brush = new DrawBrush(json.toString());
        brush.setProductId(brushId);
    }

    public int getBrushId() {
        return brushId;
    }

    public Bitmap getBitmap() {
        return brush.getIconBitmap();
    }

    public String getIconUrl() {
        return brush.mIconUrl;
    }

    public String getUniqueKey() {
        return idKey + ":" + brushId;
    }
}
