/*
 * A full-screen ad page that the drama player shows as a custom view. Attaching it calls onLock
 * and starts a five-second countdown shown in the top end corner. Either the countdown's end or
 * the page's detachment calls onUnlock.
 */
package page

import ad.AdSdk
import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.sdk.djx.IDJXCustomView
import com.dream.shortplay.app.AppActivity

/** The mid-roll ad page between episodes: the player is locked until its countdown ends. */
@SuppressLint("ViewConstructor")
class DetailDrawAdView(activity: AppActivity, private val onLock: () -> Unit, private val onUnlock: () -> Unit) :
    FrameLayout(activity), IDJXCustomView {

    private val countdown = TextView(activity)
    private var timer: CountDownTimer? = null

    init {
        addView(AdSdk.drawView(activity), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(countdown, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    override fun getView(): View = this

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onLock()
        // The countdown ticks every second for LOCK_MILLIS, and a re-attached page starts a fresh
        // timer.
        timer = object : CountDownTimer(LOCK_MILLIS, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The remaining time is rounded up, so 4200 ms shows 5 and 1 ms shows 1.
                countdown.text = "${(millisUntilFinished + 999) / 1000}秒后可滑动"
            }

            override fun onFinish() {
                countdown.text = "可滑动"
                onUnlock()
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        // Unlocking here too means that leaving early never keeps the player locked. After a full
        // countdown, onUnlock runs twice, so it must tolerate repeat calls.
        onUnlock()
        super.onDetachedFromWindow()
    }

    companion object {
        const val LOCK_MILLIS = 5000L
    }
}
