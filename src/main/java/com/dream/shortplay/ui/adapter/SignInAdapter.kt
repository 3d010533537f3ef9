/*
 * Shows one sign-in tile per coin amount and places the current day inside its seven-day week.
 * Each bind derives the week and the day within it from signInDay. It labels the matching tile as
 * today and the rest with absolute day numbers, and highlights every tile up to and including
 * today.
 */
package com.dream.shortplay.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.annotation.Keep
import com.dream.shortplay.app.AppAdapter
import com.dream.suikan.R

class SignInAdapter @Keep constructor(private val context: Context, private var signInDay: Int) :
    AppAdapter<Int>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder()
    }


    inner class ViewHolder : AppViewHolder(R.layout.item_sign_in) {

        /**
         * Renames the generated getter so it does not clash with getDayView() on the JVM; the same
         * holds for coinView and getCoinView().
         */
        @get:JvmName("dayViewLazy")
        private val dayView: TextView? by lazy { findViewById(R.id.tv_sign_in_day) }
        @get:JvmName("coinViewLazy")
        private val coinView: TextView? by lazy { findViewById(R.id.tv_sign_in_coin) }
        private val containerView: LinearLayoutCompat? by lazy { findViewById(R.id.sign_in_container) }
        private val itemContainerView: LinearLayoutCompat? by lazy { findViewById(R.id.sign_in_item_container) }

        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            val coin: Int = getItem(position)
            val coinString = "$coin"
            getCoinView()?.text = coinString
            // Both values are 1-based. For example, signInDay 10 gives week 2, day 3 and offset 8,
            // so position 2 reads as today and position 0 as day 8. With signInDay 0 the day is 0,
            // so no tile is today or highlighted.
            val remainingWeeks = (signInDay - 1) / 7 + 1
            val remainingDays: Int = (signInDay - 1) % 7 + 1
            // 本周第一天的序号
            val offset = 7 * (remainingWeeks - 1) + 1
            if (remainingDays == position + 1) {
                getDayView()?.text = "今天"
            } else {
                // 当前条目对应的天数
                val itemOffset = offset + position
                getDayView()?.text = "第${itemOffset}天"
            }
            // Both branches set every state because holders are reused across positions.
            if (position < remainingDays) {
                getDayView()?.setTextColor(context.getColor(R.color.white))
                getContainer()?.isSelected = true
                getItemContainer()?.isSelected = true
            } else {
                getDayView()?.setTextColor(context.getColor(R.color.gray))
                getContainer()?.isSelected = false
                getItemContainer()?.isSelected = false
            }
        }

        fun getContainer(): LinearLayoutCompat? {
            return containerView
        }

        fun getItemContainer(): LinearLayoutCompat? {
            return itemContainerView
        }


        fun getCoinView(): TextView? {
            return coinView
        }

        fun getDayView(): TextView? {
            return dayView
        }
    }

}
