package app.core;

import com.global.pay.response.ResponseResult;
import com.global.pay.response.SubProductItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The pay web API: the product list, and an Alipay order for a product. */
public interface PayApi {
    @GET("pay/products")
    Call<ResponseResult<List<SubProductItem>>> getProductList();

    @FormUrlEncoded
    @POST("pay/order")
    Call<ResponseResult<String>> createOrder(@Field("userId") String userId, @Field("productId") String productId);
}
