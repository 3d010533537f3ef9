/*
 * Builds red-packet stages from two comma lists in the stored params, coins and minute targets
 * matched by index. Each stage is marked against the day's watch time and the stages already
 * received. update rebuilds the grid and the claimable list. The draw button hands that list, as
 * it stands at click time, to the listener set by setOnDrawClick.
 */
package com.dream.shortplay.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.ParamStore
import com.dream.shortplay.http.api.GetDailyApi
import com.dream.shortplay.ui.adapter.DrawCoinAdapter

/**
 * Coins by watching dramas: one red packet a stage, opened once the day's watch minutes (the daily
 * watch duration is in seconds) reach the
 * stage. The draw button claims the opened ones not yet received ("" when none); a second button
 * claims the watch-minute reward.
 */
class DrawCoinView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TaskView(context, attrs) {

    private val adapter = DrawCoinAdapter(context)
    private val watchDramaButton = android.widget.TextView(context).apply { text = "看剧60分钟领奖励"; setPadding(0, 24, 0, 24) }
    /**
     * Comma-joined 0-based indexes of stages that are opened but not received, for example "0,2".
     */
    private var claimable = ""
    private var onDraw: ((String) -> Unit)? = null
    private var onWatchDrama: (() -> Unit)? = null

    init {
        titleView.text = "看剧领金币"
        buttonView.text = "领取"
        addView(RecyclerView(context).apply { layoutManager = GridLayoutManager(context, 4); adapter = this@DrawCoinView.adapter })
        addView(watchDramaButton)
        buttonView.setOnClickListener { onDraw?.invoke(claimable) }
        watchDramaButton.setOnClickListener { onWatchDrama?.invoke() }
    }

    fun update(daily: GetDailyApi.Response) {
        val param = ParamStore.getInstance().getParamResponse()
        // Entries that don't parse are dropped, so later entries move up one stage; the coin list
        // alone decides how many stages there are.
        val coins = param?.drawStageRewardCoins?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()
        val minutes = param?.drawStageRewardDurations?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()
        // Whole minutes rounded down: 750 seconds gives 12.
        val watched = daily.watchDuration / 60
        // Received stages are 0-based indexes, compared with each stage's position.
        val received = daily.drawCoinStage.split(",").mapNotNull { it.trim().toIntOrNull() }.toSet()
        val items = coins.indices.map { i ->
            DrawCoinAdapter.CoinItem().apply {
                this.coins = coins[i]
                // A stage with no minute target gets 0 and so is always opened.
                target = minutes.getOrElse(i) { 0 }
                isOpened = watched >= target
                isReceived = i in received
                // The coins scaled by progress toward the target: 100 coins, a target of 30 and 12
                // minutes watched give 40; -1 when there is no target.
                progress = if (target > 0) minOf(watched, target) * coins[i] / target else -1
            }
        }
        claimable = items.indices.filter { items[it].isOpened && !items[it].isReceived }.joinToString(",")
        subTitleView.text = "今日看剧${watched}分钟"
        adapter.setData(items.toMutableList())
    }

    fun setOnDrawClick(listener: (String) -> Unit) {
        onDraw = listener
    }

    fun setOnWatchDramaClick(listener: () -> Unit) {
        onWatchDrama = listener
    }
}
