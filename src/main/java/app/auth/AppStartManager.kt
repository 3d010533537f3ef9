/*
 * Sends one app_start event with the device's Android ID to the backend the first time start is
 * called in a process; later calls return at once.
 */
package app.auth

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import callback.HttpCallback
import com.blankj.utilcode.util.DeviceUtils
import com.dream.shortplay.http.api.BehaviorApi
import com.dream.shortplay.http.request.HttpData
import network.EasyHttp

/** What runs once the app has started: the launch is reported to the backend, once a process. */
class AppStartManager private constructor() {

    private var started = false

    fun start(context: Context, activity: Activity) {
        if (started) return
        // The flag is set before the owner check, so an activity that isn't a LifecycleOwner uses
        // up the one report.
        started = true
        val owner = activity as? LifecycleOwner ?: return
        val api = BehaviorApi().setEvent("app_start").setDeviceId(DeviceUtils.getAndroidID()).setDeviceIdType("android_id").setPlatform("android")
        EasyHttp.post(owner).api(api).request(object : HttpCallback<HttpData<BehaviorApi.Response>>(owner) {
            override fun onSucceed(result: HttpData<BehaviorApi.Response>?) {}

            // Empty so a failed report stays silent instead of showing the default toast.
            override fun onFail(e: Exception) {}
        })
    }

    companion object {
        private val manager = AppStartManager()

        @JvmStatic
        fun getInstance() = manager
    }
}
