/*
 * Shows the coins earned today by watching videos; a tap on the button counts as a tap on the
 * whole card.
 */
package com.dream.shortplay.widget

import android.content.Context
import android.util.AttributeSet
import com.dream.shortplay.http.api.GetDailyApi

/** The watch-video task: coins earned today by watching videos; a tap goes to the videos. */
class WatchVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TaskView(context, attrs) {

    init {
        titleView.text = "看视频赚金币"
        buttonView.text = "去观看"
        // performClick runs the card's own click listener, so one listener set on the view covers
        // both taps.
        buttonView.setOnClickListener { performClick() }
    }

    fun update(daily: GetDailyApi.Response) {
        subTitleView.text = "今日看视频已得${daily.watchRewardCoin}金币"
    }
}
