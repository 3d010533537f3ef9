/*
 * Singleton that keeps the backend's params in memory and the session in MMKV: the token is read
 * from MMKV on every call, while the user info is cached in memory and mirrored there as Gson
 * JSON. At start, prepare reloads the saved user info, then fetchParams and fetchUserInfo refresh
 * from the backend, each calling its continuation from onEnd rather than onSucceed. Signed-in
 * state depends only on the token, so user info can be null while isLogin is true.
 */
package app.auth

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import callback.HttpCallback
import com.dream.shortplay.http.api.GetDailyApi
import com.dream.shortplay.http.api.GetParamApi
import com.dream.shortplay.http.api.GetWalletApi
import com.dream.shortplay.http.api.UserInfoApi
import com.dream.shortplay.http.request.HttpData
import com.dream.shortplay.ui.activity.WechatLoginActivity
import com.tencent.mmkv.MMKV
import network.EasyHttp
import okhttp3.Call
import util.JsonUtil

/** The backend's params and the signed-in user's session: token and user info. */
class ParamStore private constructor() {

    private var param: GetParamApi.Response? = null
    private var userInfo: UserInfoApi.Response? = null

    fun getParamResponse(): GetParamApi.Response? = param

    fun getUserInfo(): UserInfoApi.Response? = userInfo

    fun isLogin(): Boolean = getAccessToken() != null

    /** Takes up the session saved on the device, then goes on. */
    fun prepare(owner: LifecycleOwner, onComplete: () -> Unit) {
        // Only user info is restored; the token needs no loading because getAccessToken reads MMKV
        // each time.
        userInfo = MMKV.defaultMMKV().decodeString(KEY_USER, null)?.let { JsonUtil.gson.fromJson(it, UserInfoApi.Response::class.java) }
        onComplete()
    }

    /** Loads the backend's params, then goes on whether or not they came. */
    fun fetchParams(owner: LifecycleOwner, onComplete: () -> Unit) {
        EasyHttp.get(owner).api(GetParamApi()).request(object : HttpCallback<HttpData<GetParamApi.Response>>(owner) {
            override fun onSucceed(result: HttpData<GetParamApi.Response>?) {
                // An unsuccessful answer keeps the params from before, which may be null.
                if (result?.isSuccess == true) param = result.data
            }

            override fun onEnd(call: Call?) {
                onComplete()
            }
        })
    }

    /** Loads the signed-in user's info (nothing to load when signed out), then goes on. */
    fun fetchUserInfo(owner: LifecycleOwner, onComplete: () -> Unit) {
        if (!isLogin()) return onComplete()
        EasyHttp.get(owner).api(UserInfoApi()).request(object : HttpCallback<HttpData<UserInfoApi.Response>>(owner) {
            override fun onSucceed(result: HttpData<UserInfoApi.Response>?) {
                when {
                    result?.isSuccess == true -> setUserInfo(result.data)
                    // Code 401 clears the token and user info; any other failure leaves the
                    // session as it is.
                    result?.code == 401 -> clearUserInfo()
                }
            }

            override fun onEnd(call: Call?) {
                onComplete()
            }
        })
    }

    fun fetchDaily(owner: LifecycleOwner, onResult: (GetDailyApi.Response?) -> Unit) = fetch(owner, GetDailyApi(), onResult)

    fun fetchWallet(owner: LifecycleOwner, onResult: (GetWalletApi.Response?) -> Unit) = fetch(owner, GetWalletApi(), onResult)

    /** The data of [api]'s answer, or null when there is none. */
    private inline fun <reified T> fetch(owner: LifecycleOwner, api: request.ApiRequest, crossinline onResult: (T?) -> Unit) {
        EasyHttp.get(owner).api(api).request(object : HttpCallback<HttpData<T>>(owner) {
            override fun onSucceed(result: HttpData<T>?) = onResult(result?.data)

            // A failed request gives null, the same as an answer without data, and the default
            // toast is not shown.
            override fun onFail(e: Exception) = onResult(null)
        })
    }

    /** Runs [onLoggedIn] for a signed-in user; anyone else is sent to sign in. */
    fun checkLogin(activity: Activity, onLoggedIn: () -> Unit) {
        // Nothing is queued: after signing in the user has to repeat the action.
        if (isLogin()) onLoggedIn() else WechatLoginActivity.start(activity)
    }

    fun getAccessToken(): String? = MMKV.defaultMMKV().decodeString(KEY_TOKEN, null)

    fun setAccessToken(token: String?) {
        if (token == null) MMKV.defaultMMKV().remove(KEY_TOKEN) else MMKV.defaultMMKV().encode(KEY_TOKEN, token)
    }

    fun setUserInfo(info: UserInfoApi.Response?) {
        userInfo = info
        // A null info is written as the JSON null, which prepare reads back as null.
        MMKV.defaultMMKV().encode(KEY_USER, JsonUtil.gson.toJson(info))
    }

    /** Signs out on this device: token and user info are forgotten. */
    fun clearUserInfo() {
        userInfo = null
        setAccessToken(null)
        MMKV.defaultMMKV().remove(KEY_USER)
    }

    companion object {
        private const val KEY_TOKEN = "access_token"
        private const val KEY_USER = "user_info"
        private val store = ParamStore()

        @JvmStatic
        fun getInstance() = store
    }
}
