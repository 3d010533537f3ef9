/*
 * Shows today's ad-watch count against the daily task count from a GetDailyApi response, and
 * disables the button once the count is reached. Taps go to the listener given to
 * setOnWatchAdClick.
 */
package com.dream.shortplay.widget

import android.content.Context
import android.util.AttributeSet
import com.dream.shortplay.http.api.GetDailyApi

/** The watch-ad task: ads watched today against the day's count. */
class WatchAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TaskView(context, attrs) {

    private var onWatchAd: (() -> Unit)? = null

    init {
        titleView.text = "看广告赚金币"
        buttonView.text = "去观看"
        buttonView.setOnClickListener { onWatchAd?.invoke() }
    }

    fun update(daily: GetDailyApi.Response) {
        subTitleView.text = "今日已看${daily.adCount}/${daily.adTaskCount}次"
        // The task counts as done when adCount is at least adTaskCount, for example 3/3 or 4/3. An
        // adTaskCount of 0 counts as done at once.
        val done = daily.adCount >= daily.adTaskCount
        buttonView.text = if (done) "已完成" else "去观看"
        buttonView.isEnabled = !done
    }

    fun setOnWatchAdClick(listener: () -> Unit) {
        onWatchAd = listener
    }
}
