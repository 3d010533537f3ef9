/*
 * Drives a watch-progress label from a repeating one-second CountdownTimer. Each tick adds a
 * second; when the round's seconds are reached, the count restarts at zero and, for WATCH_VIDEO
 * only, a reward request is sent. The timer is created by the first start and lives until release,
 * while pause and resume pass straight to it and do nothing without one. The bound activity serves
 * as the request's lifecycle owner.
 */
package com.dream.shortplay.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import app.auth.ParamStore
import callback.HttpCallback
import com.dream.shortplay.http.api.WatchRewardApi
import com.dream.shortplay.http.request.HttpData
import network.EasyHttp
import payment.CountdownTimer

/**
 * The watch-reward progress: it fills while the user watches and pauses when playback stops. A full
 * round of watching videos is reported to the backend (encrypted) and shows the coins it gave.
 */
class WatchRewardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    enum class Type { WATCH_VIDEO, WATCH_DRAMA }

    private var type = Type.WATCH_VIDEO
    private var activity: Activity? = null
    /**
     * Round length in seconds. Only a start made while there is no timer changes it.
     */
    private var seconds = 30
    private var elapsed = 0
    private var timer: CountdownTimer? = null

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#99FF4D4F"))
        setPadding(20, 10, 20, 10)
        render()
    }

    fun setType(type: Type) {
        this.type = type
    }

    fun bindActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * Returns whole percent of the round; for example, 12 of 30 seconds gives 40.
     */
    fun getProgress(): Int = elapsed * 100 / seconds

    /** Counts one round of [seconds] of watching; a round already counting goes on. */
    fun start(seconds: Int = this.seconds) {
        if (timer == null) {
            // The round length is at least 1, so getProgress never divides by zero.
            this.seconds = seconds.coerceAtLeast(1)
            // The timer fires every 1000 ms of running time, with no end.
            timer = CountdownTimer("watch_reward", 1000, -1) { tick() }
        }
        // For a timer that already exists, this only resumes it.
        timer?.start()
    }

    fun pause() {
        timer?.pause()
    }

    fun resume() {
        timer?.resume()
    }

    fun release() {
        timer?.cancel()
        // Dropping the timer lets the next start build a new one with a new round length; elapsed
        // is kept.
        timer = null
        activity = null
    }

    private fun tick() {
        elapsed++
        if (elapsed >= seconds) {
            elapsed = 0
            // WATCH_DRAMA rounds restart without a report.
            if (type == Type.WATCH_VIDEO) report()
        }
        render()
    }

    private fun report() {
        // A report needs a bound activity that is a LifecycleOwner and a signed-in user; otherwise
        // the round passes unreported.
        val owner = activity as? LifecycleOwner ?: return
        if (!ParamStore.getInstance().isLogin()) return
        EasyHttp.post(owner).api(WatchRewardApi().setData()).request(object : HttpCallback<HttpData<WatchRewardApi.Response>>(owner) {
            override fun onSucceed(result: HttpData<WatchRewardApi.Response>?) {
                val data = result?.data ?: return
                // Shows the coins gained, so 120 after 100 shows +20. The next tick's render
                // replaces this text.
                text = "+${data.toCoin - data.fromCoin}金币"
            }
        })
    }

    private fun render() {
        text = "${if (type == Type.WATCH_VIDEO) "看视频" else "看剧"} ${getProgress()}%"
    }
}
