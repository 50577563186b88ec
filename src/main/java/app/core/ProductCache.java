/*
 * Parses the bundled pay_products.json once with Gson and keeps the result in a static field for
 * every later call.
 */
package app.core;

import com.global.pay.response.ResponseResult;
import com.global.pay.response.SubProductItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvavel.photoart.comics.MainApplication;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/** The product list shipped with the app (assets/pay_products.json), for when the pay API can't be reached. */
public final class ProductCache {
    private static ResponseResult<List<SubProductItem>> products;

    public static synchronized ResponseResult<List<SubProductItem>> getProducts() {
        if (products == null) {
            try (Reader reader = new InputStreamReader(MainApplication.getInstance().getAssets().open("pay_products.json"), "UTF-8")) {
                // Gson can return null for an empty file. The field then stays null, and the next
                // call reads the file again.
                products = new Gson().fromJson(reader, new TypeToken<ResponseResult<List<SubProductItem>>>() {}.getType());
            } catch (Exception e) {
                // Any open or parse failure returns null and leaves the field unset, so the next
                // call retries.
                return null;
            }
        }
        return products;
    }
}
