/* Stand-in for the device-fingerprint SDK's ids (no such service exists here). */
package device

import com.blankj.utilcode.util.DeviceUtils

/** Both ids answer with the device's own Android id. */
class DeviceIdManager private constructor() {

    fun getSmDeviceId(): String = DeviceUtils.getAndroidID()

    fun getSmBoxId(): String = DeviceUtils.getAndroidID()

    companion object {
        private val manager = DeviceIdManager()

        fun getInstance() = manager
    }
}
