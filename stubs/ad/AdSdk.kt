/*
 * Stand-in for the ad networks' SDK (no ad service can be reached here): ads load at once and show
 * as plain placeholders. A splash ad closes when skipped or after its time; a reward video is a
 * dialog whose "领取奖励" button reports shown, rewarded and closed, and whose "关闭" button only
 * closes; banner and draw ads are plain views.
 */
package ad

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

object AdSdk {
    /** The eCPM (yuan per thousand) every placeholder ad reports. */
    const val ECPM = "30.00"
    const val SPLASH_MILLIS = 3000L

    var userId: String? = null
    private var ready = false

    interface RewardListener {
        fun onShow(ecpm: String)

        fun onReward()

        fun onClose()
    }

    fun init(context: Context, onReady: (Boolean) -> Unit) {
        ready = true
        onReady(true)
    }

    fun isReady() = ready

    /** Shows the splash placeholder in [container]; [onClose] runs once, on skip or after its time. */
    fun showSplash(container: ViewGroup, onClose: () -> Unit) {
        var closed = false
        val close = {
            if (!closed) {
                closed = true
                container.removeAllViews()
                onClose()
            }
        }
        container.addView(label(container.context, "开屏广告（点击跳过）", Color.parseColor("#FFE0B2")).apply { setOnClickListener { close() } },
            ViewGroup.LayoutParams(-1, -1))
        Handler(Looper.getMainLooper()).postDelayed({ close() }, SPLASH_MILLIS)
    }

    /** Shows a reward video for [slotId]. */
    fun showReward(activity: Activity, slotId: String, listener: RewardListener) {
        listener.onShow(ECPM)
        AlertDialog.Builder(activity)
            .setTitle("激励视频广告")
            .setMessage("广告位 $slotId")
            .setCancelable(false)
            .setPositiveButton("领取奖励") { _, _ -> listener.onReward(); listener.onClose() }
            .setNegativeButton("关闭") { _, _ -> listener.onClose() }
            .show()
    }

    fun bannerView(context: Context, slotId: String) = label(context, "横幅广告", Color.parseColor("#C8E6C9"))

    fun drawView(context: Context) = label(context, "视频广告", Color.parseColor("#BBDEFB"))

    private fun label(context: Context, text: String, color: Int) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setBackgroundColor(color)
        setTextColor(Color.BLACK)
        minHeight = (50 * resources.displayMetrics.density).toInt()
    }
}
