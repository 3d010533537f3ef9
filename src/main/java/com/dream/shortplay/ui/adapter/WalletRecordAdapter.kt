/*
 * Renders wallet history rows from WalletRecordApi.Response items, filling each row's title,
 * formatted date, signed amount and one status label from the item at its position. The text views
 * come lazily from item_wallet_record through nullable getters, so a missing view just skips its
 * update.
 */
package com.dream.shortplay.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import com.dream.shortplay.app.AppAdapter
import com.dream.shortplay.http.api.WalletRecordApi
import com.dream.suikan.R
import util.TimeFormatter

class WalletRecordAdapter @Keep constructor(
    private val context: Context
) : AppAdapter<WalletRecordApi.Response>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_wallet_record) {
        /**
         * Each lookup runs once per holder, on first use, and is reused when the recycled row is
         * bound again.
         */
        private val titleLazy by lazy { findViewById<TextView>(R.id.tv_title) }
        private val dateLazy by lazy { findViewById<TextView>(R.id.tv_date) }
        private val amountLazy by lazy { findViewById<TextView>(R.id.tv_amount) }
        private val successStatusLazy by lazy { findViewById<TextView>(R.id.tv_success_status) }
        private val reviewStatusLazy by lazy { findViewById<TextView>(R.id.tv_review_status) }
        private val failStatusLazy by lazy { findViewById<TextView>(R.id.tv_fail_status) }

        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            val data = getItem(position)
            getTitleView()?.text = data.remark
            getDateView()?.text = TimeFormatter.formatTime(data.createTime)

            // Only positive amounts get an explicit plus; negative amounts keep their own minus
            // sign from the number, and zero gets no sign.
            val prefixAmount = if (data.amount > 0) "+" else ""
            // For balanceType 1 the amount is truncated toward zero, e.g. 12.8 shows as +12 and
            // -3.7 as -3; other types print the full Double, e.g. 10.0 shows as +10.0.
            if (data.balanceType == 1) {
                getAmountView()?.text = prefixAmount + data.amount.toInt().toString()
            } else {
                getAmountView()?.text = prefixAmount + data.amount.toString()
            }
            // Zero falls into the red branch along with negative amounts.
            if (data.amount > 0) {
                getAmountView()?.setTextColor(getColor(R.color.second_color))
            } else {
                getAmountView()?.setTextColor(getColor(R.color.red))
            }
            // Withdraw status: 1 = under review, 2 = succeeded, 3 = failed
            getReviewStatusView()?.visibility = if (data.withdrawStatus == 1) VISIBLE else GONE
            // Any status other than 1, 2 or 3 leaves all three labels hidden, so at most one label
            // is ever visible.
            getSuccessStatusView()?.visibility = if (data.withdrawStatus == 2) VISIBLE else GONE
            getFailStatusView()?.visibility = if (data.withdrawStatus == 3) VISIBLE else GONE
        }


        fun getAmountView(): TextView? {
            return amountLazy
        }

        fun getDateView(): TextView? {
            return dateLazy
        }

        fun getFailStatusView(): TextView? {
            return failStatusLazy
        }

        fun getReviewStatusView(): TextView? {
            return reviewStatusLazy
        }

        fun getSuccessStatusView(): TextView? {
            return successStatusLazy
        }

        fun getTitleView(): TextView? {
            return titleLazy
        }
    }

}
