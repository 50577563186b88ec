/*
 * Inflates item_product and keeps its price, description and tag views for the caller.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The views of item_product. */
public final class ItemProductBinding {
    public final View root;
    public final TextView priceText;
    public final TextView descText;
    public final View tag;

    private ItemProductBinding(View root) {
        this.root = root;
        priceText = root.findViewById(R.id.pay_product_price);
        descText = root.findViewById(R.id.pay_product_desc);
        tag = root.findViewById(R.id.pay_product_tag);
    }

    public static ItemProductBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // attachToRoot is false so the view returned is the item's own root, not the parent. It is
        // added by hand when attach is true, and parent must then be non-null.
        View view = inflater.inflate(R.layout.item_product, parent, false);
        if (attach) {
            parent.addView(view);
        }
        return new ItemProductBinding(view);
    }
}
