/* Stand-in for the short-drama SDK's listeners (the SDK itself can't be had here): called members only. */
package com.bytedance.sdk.djx.interfaces.listener

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.djx.IDJXCustomView
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo

/** Playback of the drama player; configs carry "index" (episode) and "drama_id" (absent on an ad page). */
abstract class IDJXDramaListener {
    open fun createCustomView(parent: ViewGroup?, configs: Map<String, Any>?): View? = null

    open fun onDJXRequestStart(configs: Map<String, Any>?) {}

    open fun onDJXPageChange(position: Int, configs: Map<String, Any>?) {}

    open fun onDJXVideoPlay(configs: Map<String, Any>?) {}

    open fun onDJXVideoPause(configs: Map<String, Any>?) {}

    open fun onDJXVideoContinue(configs: Map<String, Any>?) {}
}

/** Playback of the drama feed: the same events, one drama a page. */
abstract class IDJXDrawListener : IDJXDramaListener()

abstract class IDJXAdListener

/** Ads the app places between the episodes: after each episode in [getDetailDrawAdPositions]. */
abstract class IDJXDramaAdCustomProvider {
    abstract fun getDetailAdDrawView(): IDJXCustomView

    abstract fun getDetailDrawAdPositions(): List<Int>
}

/** Unlocking a locked episode. */
interface IDJXDramaUnlockListener {

    fun interface UnlockCallback {
        fun onConfirm(info: DJXDramaUnlockInfo)
    }

    /** The app's own ad for an unlock; it says whether the user earned the reward. */
    fun interface CustomAdCallback {
        fun onRewardVerify(verified: Boolean)
    }

    enum class UnlockErrorStatus { DEV_RETURN_VERIFY_FAILED, USER_CANCEL }

    fun showCustomAd(drama: DJXDrama, callBack: CustomAdCallback) {}

    fun unlockFlowStart(drama: DJXDrama, callBack: UnlockCallback, configs: Map<String, Any>?)

    fun unlockFlowEnd(drama: DJXDrama, errCode: UnlockErrorStatus?, configs: Map<String, Any>?)
}
