/*
 * Singleton holding the reward ad slots, the ad layer's user id and setup, and a per-drama record
 * in MMKV of the episode last reached.
 */
package app.auth

import android.app.Activity
import ad.AdSdk
import com.tencent.mmkv.MMKV

/** Where the app shows ads, and the ad layer's user; also remembers the episode each drama was left at. */
class AdPlacement private constructor() {

    /**
     * slotId is the name AdSdk is asked to show; AdLoader also sends the ordinal.
     */
    enum class PlacementSlot(val slotId: String) {
        COMMON("reward_common"),
        TASK("reward_task"),
        RED_PACKET("reward_red_packet"),
        UNLOCK("reward_unlock"),
    }

    /** The episode each drama was left at, on this device. */
    class IndexStore {
        /**
         * Stored as a string under drama_index_ plus the drama id; a missing or non-numeric value
         * gives episode 1.
         */
        fun loadIndex(dramaId: Long): Int = MMKV.defaultMMKV().decodeString("drama_index_$dramaId", null)?.toIntOrNull() ?: 1

        fun saveIndex(dramaId: Long, index: Int) {
            MMKV.defaultMMKV().encode("drama_index_$dramaId", index.toString())
        }
    }

    private val indexStore = IndexStore()

    fun store() = indexStore

    fun setUserId(uid: String) {
        AdSdk.userId = uid
    }

    /** Gets the ad layer ready for the main screen. */
    fun load(activity: Activity) {
        if (!AdSdk.isReady()) AdSdk.init(activity) {}
    }

    companion object {
        private val placement = AdPlacement()

        @JvmStatic
        fun getInstance() = placement
    }
}
