/*
 * Keeps the teenage-mode flag in MMKV's default instance under one key, read and written through a
 * single shared UserStore.
 */
package store

import com.tencent.mmkv.MMKV

/** The user's settings kept on the device: teenage mode. */
class UserStore private constructor() {

    /**
     * Returns false until a value has been stored.
     */
    fun isTeenager(): Boolean = MMKV.defaultMMKV().getBoolean(KEY_TEENAGE, false)

    fun setTeenageMode(on: Boolean) {
        MMKV.defaultMMKV().putBoolean(KEY_TEENAGE, on)
    }

    companion object {
        private const val KEY_TEENAGE = "teenage_mode"
        private val store = UserStore()

        @JvmStatic
        fun getInstance() = store
    }
}
