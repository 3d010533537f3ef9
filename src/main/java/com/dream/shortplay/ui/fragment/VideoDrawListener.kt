/*
 * Relays the DP SDK draw widget's callbacks onto the default EventBus as AuthEvents events with
 * code -1 and tag video: a page change posts Start, a resumed video posts Resume, and a paused
 * video posts Pause, each after a debug log.
 */
package com.dream.shortplay.ui.fragment

import com.blankj.utilcode.util.LogUtils
import com.bytedance.sdk.dp.IDPDrawListener
import app.payment.AuthEvents
import org.greenrobot.eventbus.EventBus

class VideoDrawListener : IDPDrawListener() {
    override fun onDPPageChange(position: Int, otherInfo: MutableMap<String, Any>?) {
        LogUtils.d("onDPPageChange")
        EventBus.getDefault().post(AuthEvents.Event(-1, AuthEvents.State.Start, "video"))
    }

    override fun onDPVideoContinue(otherInfo: MutableMap<String, Any>?) {
        LogUtils.d("onDPVideoContinue")
        EventBus.getDefault().post(AuthEvents.Event(-1, AuthEvents.State.Resume, "video"))
    }

    override fun onDPVideoPause(otherInfo: MutableMap<String, Any>?) {
        LogUtils.d( "onDPVideoPause")
        EventBus.getDefault().post(AuthEvents.Event(-1, AuthEvents.State.Pause, "video"))
    }
}
