/*
 * Loads a picture from a Uri, shrinks it, sends it as Base64 to a remote comics service and
 * publishes the outcome through LiveData as a status code with a string. changeComics runs on the
 * IO dispatcher and asks getAccessToken for a token, which is reused from AppPrefs until it
 * expires or else fetched from the service. It then starts a second coroutine for the upload.
 * Status 0 carries the saved file path, -1 means no token or no response, and -2 covers load,
 * decode and save failures.
 */
package com.torvavel.photoart.comics

import android.app.Application
import android.net.Uri
import android.util.Size
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.ApiClient
import app.core.AppPrefs
import app.core.ComicsApi
import app.core.ImageCodec
import app.core.ImageLoader
import app.core.ImageUtils
import app.util.AppPaths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ComicsProcessViewModel : ViewModel() {
    private val application: Application by lazy {
        MainApplication.getInstance()
    }
    /**
     * The first value is the status code and the second is the result path on success, otherwise
     * empty; postValue is used because every write happens on an IO thread.
     */
    val changeComicsLiveData: MutableLiveData<Pair<Int, String>> by lazy {
        MutableLiveData()
    }
    /** The success value whose result screen was opened, so a recreated screen skips it. */
    var shownResult: Pair<Int, String>? = null

    private val api: ComicsApi by lazy {
        ApiClient.getInstance(application).createService(
            ComicsApi::class.java
        )
    }

    fun changeComics(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val bitmap = ImageLoader.with(application).asBitmap().load(uri).submit().get()
                if (bitmap == null) {
                    changeComicsLiveData.postValue(Pair(-2, ""))
                    return@launch
                }
                // Limit the width to 1080 px and the height to four times the width
                var size = if (bitmap.width > 1080) {
                    // Scales proportionally, for example 2160x3000 becomes 1080x1500 because 3000
                    // * 1080 / 2160 = 1500.
                    Size(1080, (bitmap.height * 1080f / bitmap.width).toInt())
                } else {
                    Size(bitmap.width, bitmap.height)
                }
                // Caps the height without keeping the aspect ratio, for example 1080x6000 becomes
                // 1080x4320.
                if (size.height > size.width * 4) {
                    size = Size(size.width, size.width * 4)
                }
                if (size.height > size.width * 4) {
                    size = Size(size.width, size.width * 4)
                }
                // Decodes the bitmap again at the computed target size before it is encoded for
                // upload.
                val rBmp = ImageLoader.with(application).asBitmap().load(bitmap)
                    .submit(size.width, size.height).get()
                val aBmp = rBmp

                // The callback runs inside getAccessToken on this same coroutine, once per call.
                getAccessToken { token ->
                    if (token == null) {
                        changeComicsLiveData.postValue(Pair(-1, ""))
                        return@getAccessToken
                    }
                    // A new coroutine is needed because the callback is not a suspend lambda, so
                    // the API call cannot run directly inside it.
                    viewModelScope.launch(Dispatchers.IO) {
                        val response = try {
                            api.changeComics(
                                token,
                                ImageCodec.bitmapToBase64(aBmp)
                            )
                        } catch (e: Exception) {
                            null
                        }
                        if (response == null) {
                            changeComicsLiveData.postValue(Pair(-1, ""))
                        } else if (response.image.isNullOrEmpty()) {
                            changeComicsLiveData.postValue(Pair(-2, ""))
                        } else {
                            try {
                                val resultBmp = ImageCodec.base64ToBitmap(response.image!!)
                                // The cache location comes from the source Uri path, or from
                                // "test" when the Uri has no path.
                                val cachePath = AppPaths.getCachedFilePath(uri.path?:"test")
                                val resultUri = ImageUtils.saveImageAtPath(
                                    application,
                                    resultBmp,
                                    cachePath,
                                    0,
                                    100,
                                )
                                changeComicsLiveData.postValue(Pair(0, resultUri.path?:cachePath))
                            } catch (e: Exception) {
                                changeComicsLiveData.postValue(Pair(-2, ""))
                            }
                        }

                    }
                }
            } catch (e: Exception) {
                // Catches failures while loading and resizing only; the inner launched coroutine
                // is not covered by this catch, so it needs its own try blocks.
                changeComicsLiveData.postValue(Pair(-2, ""))
            }
        }
    }

    /**
     * Each branch calls onToken exactly once, passing null on any failure.
     */
    private suspend fun getAccessToken(onToken: (String?) -> Unit) {
        val acToken = AppPrefs.getAccessToken()
        val localTokenExpireTime = AppPrefs.getAccessTokenExpireTime()
        // A cached token is reused only while its stored expiry, in epoch milliseconds, is still
        // in the future.
        if (acToken != null && localTokenExpireTime > System.currentTimeMillis()) {
            onToken(acToken)
        } else {
            val accessToken = try {
                api.getAccessToken()
            } catch (e: Exception) {
                null
            }
            if (accessToken == null || !accessToken.isSuccess) {
                onToken(null)
            } else if (accessToken.result == null) {
                onToken(null)
            } else if (accessToken.result?.token == null) {
                onToken(null)
            } else {
                val token = accessToken.result!!.token
                AppPrefs.setAccessToken(token)
                // expiresTime is treated as seconds, so 7200 is stored as the current time plus
                // 7,200,000 ms.
                AppPrefs.setAccessTokenExpireTime((accessToken.result?.expiresTime!! * 1000) + System.currentTimeMillis())
                onToken(token!!)
            }
        }

    }
}
