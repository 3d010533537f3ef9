/*
 * Shows a list of VIP membership offers and keeps one of them highlighted. Each offer shows an
 * optional tag, a price, a struck-through original price and a name. The adapter holds the
 * selected index, and each ViewHolder reads it at bind time to set the container's selected state.
 * A click changes that index, redraws the old and new rows, then passes the tapped item to the
 * callback. Selection starts at index 0 without calling the callback, so callers read
 * getSelectedIndex for the initial choice.
 */
package com.dream.shortplay.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dream.shortplay.app.AppAdapter
import com.dream.suikan.R
import androidx.annotation.Keep

class VipMemberAdapter @Keep constructor(
        private val context: Context,
        private val callback: (VipMemberItem) -> Unit // 选中回调
) : AppAdapter<VipMemberAdapter.VipMemberItem>(context) {

    /**
     * This is a list position, not an item id, and only the click handler below changes it, so it
     * keeps its value if the data is replaced.
     */
    private var selectedPosition = 0 // 默认选中第一项

    // 获取当前选中的索引
    fun getSelectedIndex(): Int {
        return selectedPosition
    }

    // ViewHolder 创建
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<VipMemberItem>.AppViewHolder {
        return ViewHolder()
    }

    // 自定义 ViewHolder 实现
    inner class ViewHolder : AppAdapter<VipMemberItem>.AppViewHolder(R.layout.item_vip_member) {
        private val containerView by lazy { findViewById<ConstraintLayout>(R.id.container) }
        private val tagView by lazy { findViewById<TextView>(R.id.tv_tag) }
        private val priceView by lazy { findViewById<TextView>(R.id.tv_price) }
        private val originalPriceView by lazy { findViewById<TextView>(R.id.tv_original_price) }
        private val nameView by lazy { findViewById<TextView>(R.id.tv_name) }

        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            val item = getItem(position)

            // 绑定标签数据
            tagView?.text = item.tag
            // An empty tag hides the badge with GONE, so it takes no layout space.
            if (item.tag.isNotEmpty()) {
                tagView?.visibility = View.VISIBLE
            } else {
                tagView?.visibility = View.GONE
            }

            // 绑定价格
            priceView?.text = item.price.toString()

            // 绑定原价
            val spannableString = SpannableString("¥${item.originalPrice}")
            // The span covers the whole string, including the ¥ sign, so an originalPrice of 30.0
            // shows as ¥30.0 crossed out.
            spannableString.setSpan(StrikethroughSpan(), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            originalPriceView?.text = spannableString

            // 绑定会员名称
            nameView?.text = item.name

            // 处理选中状态
            containerView?.isSelected = (selectedPosition == position)

            // 设置点击事件
            containerView?.setOnClickListener {
                // Tapping the row that is already selected does nothing, so the callback fires
                // only when the selection changes.
                if (selectedPosition != position) {
                    val previousSelected = selectedPosition
                    selectedPosition = position
                    // Both rows must be redrawn: the new one gains the highlight and the previous
                    // one loses it.
                    notifyItemChanged(position) // 刷新当前选中项
                    notifyItemChanged(previousSelected) // 刷新之前的选中项
                    callback.invoke(item) // 触发回调
                }
            }
        }
    }

    // 数据类
    data class VipMemberItem(
            val id: Int,
            val tag: String,
            val price: Double,
            val originalPrice: Double,
            val name: String
    ) {
        override fun toString(): String {
            return "Bean(id=$id, tag=$tag, price=$price, originalPrice=$originalPrice, name=$name)"
        }
    }
}
