/*
 * Shows withdrawal amounts and lets the user pick one, gating each pick on cash balance, watch
 * time and sign-in days. The host supplies cash, watch duration and sign-in day count through
 * setters that only store the values, so they take effect at a row's next bind or click. A click
 * must pass the cash check and then checkWithdrawable. Only then does it move selectedIndex,
 * refresh the old and new rows and pass the Item to onClickItem.
 */
package com.dream.shortplay.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.annotation.Keep
import com.dream.shortplay.app.AppAdapter
import com.dream.suikan.R
import toast.ToastHelper

class WithdrawAmountAdapter @Keep constructor(
    private val context: Context,
    private val onClickItem: (Item) -> Unit
) : AppAdapter<WithdrawAmountAdapter.Item>(context) {

    private var cash: Double = 0.0
    private var duration = 0
    private var day = 0
    /**
     * -1 means that no row is selected.
     */
    private var selectedIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    fun setCash(cash: Double) {
        this.cash = cash
    }

    /**
     * Sets the selection without the cash or watch-time checks and rebinds every row.
     */
    fun updateSelection(position: Int) {
        selectedIndex = position
        notifyDataSetChanged()
    }

    fun setDay(day: Int) {
        this.day = day
    }

    fun setDuration(duration: Int) {
        this.duration = duration
    }

    /**
     * With five items, position 1 is the sign-in slot and the other positions need 5, 60, 90 or
     * 120 watch minutes. With any other size, position 0 is the sign-in slot and positions 1 to 3
     * need 60, 90 or 120 minutes. A failed check shows its own toast and returns false.
     */
    fun checkWithdrawable(position: Int): Boolean {
        // Minimum watch minutes required for each amount position
        val minSees = if (getData().size == 5) {
            listOf(5, 0, 60, 90, 120)
        } else {
            listOf(0, 60, 90, 120)
        }
        val signPosition = if (getData().size == 5) 1 else 0
        val item = getItem(position)
        if (position == signPosition) {
            val ret = day >= 7
            if (!ret)
                ToastHelper.show("连续签到7天以上可以提现${item.amount.toInt()}元")
            return ret
        }
        val minSee = minSees[position]
        // Duration is divided by 60 with integer division before the minute comparison, so 3599
        // gives 59 and fails a 60-minute slot.
        val ret = this.duration / 60 >= minSee
        if (!ret) {
            if (item.amount > 1) ToastHelper.show("看剧${minSee}分钟可以提现${item.amount.toInt()}元")
            else ToastHelper.show("看剧${minSee}分钟可以提现${item.amount}元")
        }
        return ret
    }

    data class Item(
        var index: Int,
        var tag: String?,
        var amount: Double,
        var title: String,
    )

    inner class ViewHolder : AppViewHolder(R.layout.item_withdraw_amount) {

        private val tagLazy by lazy { findViewById<TextView>(R.id.tv_tag) }
        private val amountLazy by lazy { findViewById<TextView>(R.id.tv_amount) }
        private val titleLazy by lazy { findViewById<TextView>(R.id.tv_title) }
        private val containerLazy by lazy { findViewById<ConstraintLayout>(R.id.container) }

        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            val item = getItem(position)
            if (item.tag == null) {
                getTagView()?.visibility = GONE
            } else {
                getTagView()?.visibility = VISIBLE
                getTagView()?.text = item.tag
            }

            // Amounts above 1 drop the fraction, e.g. 5.0 shows as 5, while 1.0 and 0.3 keep
            // theirs.
            if (item.amount > 1) {
                getAmountView()?.text = item.amount.toInt().toString()
            } else {
                getAmountView()?.text = item.amount.toString()
            }
            getTitleView()?.text = item.title
            // The title is hidden whenever the balance can't cover the amount, using the cash
            // value as of this bind.
            getTitleView()?.visibility = if (cash < item.amount) GONE else VISIBLE
            getContainer()?.isSelected = selectedIndex == position
            getContainer()?.setOnClickListener {
                if (cash < item.amount) {
                    ToastHelper.show("现金余额不足")
                    return@setOnClickListener
                }
                if (!checkWithdrawable(position)) {
                    return@setOnClickListener
                }
                // Clicking the row that is already selected does nothing, so onClickItem is not
                // called again.
                if (selectedIndex == position) return@setOnClickListener
                val previousIndex = selectedIndex
                selectedIndex = position
                notifyItemChanged(position)
                notifyItemChanged(previousIndex)
                onClickItem.invoke(item)
            }
        }


        fun getAmountView(): TextView? {
            return amountLazy
        }


        fun getTagView(): TextView? {
            return tagLazy
        }


        fun getTitleView(): TextView? {
            return titleLazy
        }


        fun getContainer(): ConstraintLayout? {
            return containerLazy
        }

    }

}
