package com.dream.shortplay.ui.fragment

import com.blankj.utilcode.util.f
import com.bytedance.sdk.dp.IDPDrawListener
import app.payment.AuthEvents
import vy.c

/**
 * Every callback builds an event with type -1 and tag "video". VideoFragment acts only on type 0,
 * so it skips these.
 */
class VideoDrawListener : IDPDrawListener() {
    override fun onDPPageChange(position: Int, otherInfo: MutableMap<String, Any>?) {
        f.l("onDPPageChange")
        c.f().q(AuthEvents.Event(-1, AuthEvents.State.Start, "video"))
    }

    override fun onDPVideoContinue(otherInfo: MutableMap<String, Any>?) {
        f.l("onDPVideoContinue")
        c.f().q(AuthEvents.Event(-1, AuthEvents.State.Resume, "video"))
    }

    override fun onDPVideoPause(otherInfo: MutableMap<String, Any>?) {
        f.l( "onDPVideoPause")
        c.f().q(AuthEvents.Event(-1, AuthEvents.State.Pause, "video"))
    }
}
