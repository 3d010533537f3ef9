/*
 * Binds a grid of coin red packets, each described by a mutable CoinItem, to the item_draw_coin
 * layout. The AppAdapter base supplies item storage and getItem, and this adapter only creates
 * ViewHolder instances. On each bind, ViewHolder picks one of three looks from the item's isOpened
 * and progress fields and sets the visibility of every layer that look uses, so a recycled holder
 * shows the current item rather than the last one. Opened packets show the coin amount and a
 * received or pending status.
 */
package com.dream.shortplay.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.dream.shortplay.app.AppAdapter
import com.dream.suikan.R
import com.hjq.shape.layout.ShapeFrameLayout

class DrawCoinAdapter(private val context: Context) : AppAdapter<DrawCoinAdapter.CoinItem>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder()
    }

    /**
     * Views are resolved once per holder on first access and are used with safe calls, so a view
     * missing from the layout is skipped rather than failing the bind.
     */
    inner class ViewHolder : AppAdapter<CoinItem>.AppViewHolder(R.layout.item_draw_coin) {


        val container by lazy { findViewById<FrameLayout>(R.id.container) }
        val unopenLayout by lazy { findViewById<LinearLayoutCompat>(R.id.llc_unopen) }
        val openLayout by lazy { findViewById<LinearLayoutCompat>(R.id.llc_open) }
        val maskLayer by lazy { findViewById<ShapeFrameLayout>(R.id.mask_layer) }
        val coinText by lazy { findViewById<AppCompatTextView>(R.id.tv_coin) }
        val coin1Text by lazy { findViewById<AppCompatTextView>(R.id.tv_coin1) }
        val coin2Text by lazy { findViewById<AppCompatTextView>(R.id.tv_coin2) }
        val coin3Text by lazy { findViewById<AppCompatTextView>(R.id.tv_coin3) }
        val statusText by lazy { findViewById<AppCompatTextView>(R.id.tv_status) }
        val progressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar) }

        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            val item = getItem(position)
            // An opened packet uses the open background and hides both unopened layouts, whatever
            // its progress value.
            if (item.isOpened) {
                container?.setBackgroundResource(R.mipmap.ic_coin_red_packet_open)
                openLayout?.visibility = View.VISIBLE
                unopenLayout?.visibility = View.GONE
                coin3Text?.visibility = View.GONE
                coinText?.text = "${item.coins}"
                // The mask layer is shown over packets already collected ("已领取") and hidden for
                // those still waiting ("待领取").
                if (item.isReceived) {
                    maskLayer?.visibility = View.VISIBLE
                    statusText?.text = "已领取"
                } else {
                    maskLayer?.visibility = View.GONE
                    statusText?.text = "待领取"
                }
            } else {
                container?.setBackgroundResource(R.mipmap.ic_coin_red_packet_unopen)
                openLayout?.visibility = View.GONE
                unopenLayout?.visibility = View.VISIBLE
                // A negative progress means no progress bar: only coin3Text shows the coin total,
                // which overrides the visibility set just above.
                if (item.progress < 0) {
                    unopenLayout?.visibility = View.GONE
                    coin3Text?.visibility = View.VISIBLE
                    coin3Text?.text = "${item.coins}"
                } else {
                    // For progress 0 or more, the bar's max is the coin total, so coins 100 and
                    // progress 40 show "40" and "100" with the bar 40% full; progress above coins
                    // is not clamped here.
                    unopenLayout?.visibility = View.VISIBLE
                    coin3Text?.visibility = View.GONE
                    coin1Text?.text = "${item.progress}"
                    coin2Text?.text = "${item.coins}"
                    progressBar?.max = item.coins
                    progressBar?.progress = item.progress
                }
            }
        }
    }

    /**
     * Plain mutable data holder for one packet, filled by callers through its fields or setters
     * and read only in onBindView.
     */
    class CoinItem {
         @JvmField var coins = 0
        @JvmField  var progress = 0
        @JvmField  var target = 0
        @JvmField  var isReceived = false
        @JvmField var isOpened = false

        fun getCoins(): Int {
            return coins
        }

        fun getProgress(): Int {
            return progress
        }

        fun getTarget(): Int {
            return target
        }

        fun isReceived(): Boolean {
            return isReceived
        }

        fun isOpened(): Boolean {
            return isOpened
        }

        fun setCoins(coins: Int) {
            this.coins = coins
        }

        fun setProgress(progress: Int) {
            this.progress = progress
        }

        fun setTarget(target: Int) {
            this.target = target
        }

        fun setReceived(received: Boolean) {
            isReceived = received
        }

        fun setOpened(opened: Boolean) {
            isOpened = opened
        }
    }
}
