/*
 * Keeps the logged-in user record in SharedPreferences as Gson JSON and exposes it, with a derived
 * VipStatus, through LiveData. initUser must run before loginUserInfo is first read, because the
 * lazy load reads prefs only once; while prefs is unset, reads give empty text and writes are
 * dropped. updateLoginUserInfo edits the cached object, saves it and refreshes both LiveData
 * values.
 */
package com.global.pay.common

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.core.LoginUserInfo
import app.core.VipStatus
import com.google.gson.Gson

class UserVipInfoConfig {

    private val loginUserInfoLazy = lazy { loadLoginUserInfo() }
    val loginUserInfo: LoginUserInfo get() = loginUserInfoLazy.value

    private val loginUserInfoLiveDataLazy = lazy { MutableLiveData<LoginUserInfo>(loginUserInfo) }
    val loginUserInfoLiveData: MutableLiveData<LoginUserInfo> get() = loginUserInfoLiveDataLazy.value

    private val vipStatusLiveDataLazy = lazy {
        MutableLiveData(VipStatus(loginUserInfo.isVip(), loginUserInfo.isLifetimeVip() || loginUserInfo.isVipInCycle()))
    }
    val vipStatusLiveData: MutableLiveData<VipStatus> get() = vipStatusLiveDataLazy.value

    var userId = ""
    private val tokenKey = "key_u_tk"
    private var prefs: SharedPreferences? = null

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserVipInfoConfig() }
        val instance: UserVipInfoConfig get() = lazyInstance.value
    }

    fun initUser(context: Context, uid: String?) {
        // An empty or null uid falls back to the app id stored in PayHelper; the chosen id is also
        // written under tokenKey.
        userId = if (TextUtils.isEmpty(uid)) PayHelper.instance.appId else uid!!
        prefs = context.getSharedPreferences("u_v_config", Context.MODE_PRIVATE)
        putString(tokenKey, userId)
    }

    fun loadLoginUserInfo(): LoginUserInfo {
        val jsonStr = getString("login_user_info", "")
        return try {
            // Empty stored text makes Gson return null and bad JSON throws; both give a fresh
            // record for userId, while a loaded record gets userId as its token.
            Gson().fromJson(jsonStr, LoginUserInfo::class.java)?.apply { token = userId } ?: LoginUserInfo(userId)
        } catch (_: Exception) {
            LoginUserInfo(userId)
        }
    }

    fun saveLoginUserInfo(userInfo: LoginUserInfo?) {
        val jsonStr = Gson().toJson(userInfo)
        putString("login_user_info", jsonStr)
    }

    fun putString(key: String?, value: String?) {
        prefs?.edit()?.putString(key, value)?.commit()
    }

    fun getString(key: String?, defValue: String?) = prefs?.getString(key, defValue) ?: ""

    fun updateLoginUserInfo(userInfo: LoginUserInfo?) {
        // Mutates the cached instance in place; a null argument clears id, username and image and
        // sets vip false and vipFinishAt 0.
        loginUserInfo.apply {
            id = userInfo?.id
            username = userInfo?.username
            headImgUrl = userInfo?.headImgUrl
            vip = userInfo?.isVipFlagSet() ?: false
            vipFinishAt = userInfo?.vipFinishAt ?: 0L
        }
        saveLoginUserInfo(loginUserInfo)
        loginUserInfoLiveData.value = loginUserInfo

        vipStatusLiveData.let {
            val vs = it.value
            // VipStatus is replaced only when vip or active changes, so its observers do not see
            // repeated equal values.
            if (vs == null || vs.vip != loginUserInfo.isVip() || vs.active != (loginUserInfo.isLifetimeVip() || loginUserInfo.isVipInCycle())) {
                it.value = VipStatus(loginUserInfo.isVip(), loginUserInfo.isLifetimeVip() || loginUserInfo.isVipInCycle())
            }
        }
    }

    fun observeLoginUserInfo(owner: LifecycleOwner, observer: Observer<LoginUserInfo?>) {
        loginUserInfoLiveData.observe(owner, observer)
    }
}
