/*
 * Lists VIP purchase records, one row per VipRecordApi.Response, showing the remark, the creation
 * date, the validity range and the amount. Binding only reformats strings: hyphens in dates become
 * dots and the amount gets a ￥ prefix.
 */
package com.dream.shortplay.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.dream.shortplay.app.AppAdapter
import com.dream.shortplay.http.api.VipRecordApi
import com.dream.suikan.R
import androidx.annotation.Keep

class VipRecordAdapter @Keep constructor(
        private val context: Context
) : AppAdapter<VipRecordApi.Response>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<VipRecordApi.Response>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<VipRecordApi.Response>.AppViewHolder(R.layout.item_vip_record) {
        private val remarkView by lazy { findViewById<TextView>(R.id.tv_remark) }
        private val createTimeView by lazy { findViewById<TextView>(R.id.tv_create_time) }
        private val dateView by lazy { findViewById<TextView>(R.id.tv_date) }
        private val amountView by lazy { findViewById<TextView>(R.id.tv_amount) }

        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            val item = getItem(position)

            remarkView?.text = item.remark

            // This keeps the first ten characters, so a "yyyy-MM-dd HH:mm:ss" value becomes
            // "yyyy-MM-dd", shown as "yyyy.MM.dd". A createTime shorter than ten characters makes
            // substring throw.
            val createTimeStr = item.createTime.substring(0, 10)
            createTimeView?.text = createTimeStr.replace("-", ".")

            // Each date is converted before joining, so the " - " separator keeps its hyphen.
            dateView?.text = item.startTime.replace("-", ".") + " - " + item.endTime.replace("-", ".")

            // The amount is appended as it stands after a full-width ￥ sign.
            amountView?.text = "￥" + item.amount
        }
    }
}
