package app.core

import com.telvotor.identify.main.network.api.response.AccessTokenResponse
import com.torvavel.photoart.network.api.response.ChangeComicsResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

/** The comics web API: an access token, then a photo (base64) turned into a cartoon. */
interface ComicsApi {
    @POST("comics/token")
    suspend fun getAccessToken(): AccessTokenResponse?

    @FormUrlEncoded
    @POST("comics/change")
    suspend fun changeComics(
        @Query("access_token") token: String,
        @Field("image") image: String
    ): ChangeComicsResponse?
}
