/*
 * Shows progress on the unlock reward ladder. setData stores parallel lists of episode thresholds
 * and coin rewards, update stores today's count, and both redraw the subtitle from the first
 * threshold still ahead. The subtitle stays empty until one of them is called.
 */
package com.dream.shortplay.widget

import android.content.Context
import android.util.AttributeSet

/** The unlock ladder: coins for unlocking a number of episodes today; a tap goes to the dramas. */
class UnlockRewardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TaskView(context, attrs) {

    private var counts: List<Int> = emptyList()
    private var rewards: List<Int> = emptyList()
    private var count = 0

    init {
        titleView.text = "解锁短剧领金币"
        buttonView.text = "去解锁"
    }

    fun setData(counts: MutableList<Int>, rewards: MutableList<Int>) {
        // The lists are kept as given, not copied.
        this.counts = counts
        this.rewards = rewards
        render()
    }

    fun update(count: Int) {
        this.count = count
        render()
    }

    fun setOnUnlockClick(listener: () -> Unit) {
        // This replaces any earlier click listener on the button.
        buttonView.setOnClickListener { listener() }
    }

    private fun render() {
        // Finds the first threshold above count. For example, counts [5, 10, 20] with rewards [50,
        // 100, 200] and a count of 7 give index 1: three more episodes for 100 coins. The result
        // is -1 when no threshold is above count, including when the lists are empty.
        val next = counts.indexOfFirst { it > count }
        subTitleView.text = if (next < 0) "今日已解锁${count}集，奖励已全部达成"
        else "今日已解锁${count}集，再解锁${counts[next] - count}集得${rewards.getOrElse(next) { 0 }}金币"
    }
}
