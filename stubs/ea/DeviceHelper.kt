/*
 * Stand-in for the device-risk check (no device-fingerprint service exists here): a device passes
 * when it has an id of its own.
 */
package ea

import android.app.Activity
import com.blankj.utilcode.util.DeviceUtils

class DeviceHelper private constructor() {

    fun verify(activity: Activity, onResult: (Boolean) -> Unit) {
        onResult(DeviceUtils.getAndroidID().isNotEmpty())
    }

    companion object {
        private val helper = DeviceHelper()

        @JvmStatic
        fun getInstance() = helper
    }
}
