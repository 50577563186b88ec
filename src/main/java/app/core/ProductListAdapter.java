/*
 * Backs a list view with the product list it is given. The list is stored by reference, so changes
 * to it appear only after the caller notifies the adapter. Each row loads a picture through
 * ImageLoader, sets the name and shows a state view according to isDownload.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.material.model.ProductInformation;

import java.util.List;

/** Rows of the sticker store list: the product's picture, its name and whether it is installed. */
public class ProductListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ProductInformation> products;

    public ProductListAdapter(Context context, List<ProductInformation> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public ProductInformation getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the product's own id, widened to long.
        return products.get(position).getProductId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every view in it is set again below to overwrite
        // the values of its earlier product.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.g_store_product_item, parent, false);
        ProductInformation product = products.get(position);
        ImageView image = view.findViewById(R.id.g_product_image);
        // The first thumbnail is used. With a null or empty thumbnail array, mIconUrl is loaded
        // instead.
        String url = product.mThumbUrls != null && product.mThumbUrls.length > 0 ? product.mThumbUrls[0] : product.mIconUrl;
        ImageLoader.with(context).load(url).into(image);
        ((TextView) view.findViewById(R.id.g_product_name)).setText(product.mProductName);
        // GONE rather than INVISIBLE, so the marker takes no space in a row whose product is not
        // downloaded.
        view.findViewById(R.id.g_product_state).setVisibility(product.isDownload() ? View.VISIBLE : View.GONE);
        return view;
    }
}
