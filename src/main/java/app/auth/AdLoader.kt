/*
 * Plays reward videos through AdSdk and, when the user earned the reward, reports it to the
 * backend before telling the caller. show is the common path: it tracks whether onReward fired and
 * decides on close. showUnlockAd builds on show with a second report for the unlocked episodes,
 * and report posts only from a signed-in screen that is a LifecycleOwner, otherwise continuing at
 * once.
 */
package app.auth

import android.app.Activity
import ad.AdSdk
import androidx.lifecycle.LifecycleOwner
import callback.HttpCallback
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.dream.shortplay.http.api.EcpmApi
import com.dream.shortplay.http.api.UnlockDramaApi
import com.dream.shortplay.http.request.HttpData
import network.EasyHttp

/** Shows reward videos; a watched one is reported to the backend, which credits its coins or unlocks episodes. */
class AdLoader private constructor() {

    /** Shows a reward video for [slot]; [onResult] says whether the user earned the reward. */
    fun show(activity: Activity, slot: AdPlacement.PlacementSlot, onResult: (Boolean) -> Unit) {
        // Set by onReward and read in onClose, so the verdict waits until the video is closed.
        var rewarded = false
        AdSdk.showReward(activity, slot.slotId, object : AdSdk.RewardListener {
            override fun onShow(ecpm: String) {
            }

            override fun onReward() {
                rewarded = true
            }

            override fun onClose() {
                // The slot's ordinal goes into EcpmApi, so reordering PlacementSlot changes what
                // is sent.
                if (rewarded) report(activity, EcpmApi().setData(slot.slotId, AdSdk.ECPM, slot.ordinal)) { onResult(true) } else onResult(false)
            }
        })
    }

    /** The reward video that unlocks [count] episodes of a drama from episode [start]. */
    fun showUnlockAd(activity: Activity, callBack: IDJXDramaUnlockListener.CustomAdCallback, dramaId: Long, count: Int, start: Int) {
        show(activity, AdPlacement.PlacementSlot.UNLOCK) { rewarded ->
            if (!rewarded) return@show callBack.onRewardVerify(false)
            // The range is inclusive: start 5 with count 3 unlocks episodes 5 to 7.
            val api = UnlockDramaApi().setShortplayId(dramaId).setStart(start).setEnd(start + count - 1).setCount(count)
                .setAdSlot(AdPlacement.PlacementSlot.UNLOCK.slotId).setEcpm(AdSdk.ECPM)
            report(activity, api) { callBack.onRewardVerify(true) }
        }
    }

    /** Tells the backend (when signed in), then goes on whatever it answers. */
    private fun report(activity: Activity, api: request.ApiRequest, onDone: () -> Unit) {
        val owner = activity as? LifecycleOwner
        // Without a lifecycle owner or a session, onDone runs at once and nothing is sent.
        if (owner == null || !ParamStore.getInstance().isLogin()) return onDone()
        EasyHttp.post(owner).api(api).request(object : HttpCallback<HttpData<Any?>>(owner) {
            override fun onSucceed(result: HttpData<Any?>?) {}

            override fun onEnd(call: okhttp3.Call?) = onDone()
        })
    }

    companion object {
        private val loader = AdLoader()

        @JvmStatic
        fun getInstance() = loader
    }
}
