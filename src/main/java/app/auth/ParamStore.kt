package app.auth

import androidx.lifecycle.LifecycleOwner
import callback.HttpCallback
import com.dream.shortplay.http.api.GetParamApi
import com.dream.shortplay.http.request.HttpData
import com.tencent.mmkv.MMKV
import network.EasyHttp

/** The backend's params and the signed-in user's session. */
class ParamStore private constructor() {

    private var param: GetParamApi.Response? = null

    fun getParamResponse(): GetParamApi.Response? = param

    /** Loads the backend's params, then goes on whether or not they came. */
    fun fetchParams(owner: LifecycleOwner, onComplete: () -> Unit) {
        EasyHttp.get(owner).api(GetParamApi()).request(object : HttpCallback<HttpData<GetParamApi.Response>>(owner) {
            override fun onSucceed(result: HttpData<GetParamApi.Response>?) {
                if (result?.isSuccess == true) param = result.data
            }

            override fun onEnd(call: okhttp3.Call?) {
                onComplete()
            }
        })
    }

    fun getAccessToken(): String? = MMKV.defaultMMKV().decodeString(KEY_TOKEN, null)

    fun setAccessToken(token: String?) {
        if (token == null) MMKV.defaultMMKV().remove(KEY_TOKEN) else MMKV.defaultMMKV().encode(KEY_TOKEN, token)
    }

    companion object {
        private const val KEY_TOKEN = "access_token"
        private val store = ParamStore()

        @JvmStatic
        fun getInstance() = store
    }
}
