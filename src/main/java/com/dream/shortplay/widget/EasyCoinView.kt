/*
 * Shows a daily coin task whose button turns into a disabled completed label once the day's count
 * reaches a target. The target is read from the shared parameter store at construction, and update
 * can then be fed either a raw count or a daily response.
 */
package com.dream.shortplay.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.dream.shortplay.http.api.GetDailyApi
import com.dream.suikan.R
import app.auth.ParamStore

class EasyCoinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val subTitle: TextView
    private val button: TextView
    private val targetCount: Int

    init {
        inflate(context, R.layout.item_weal_easy_coin, this)
        subTitle = findViewById(R.id.tv_sub_title)
        button = findViewById(R.id.tv_button)
        // Read once into a val, so later changes in the stored parameters do not reach an existing
        // view.
        targetCount = ParamStore.getInstance().getParamResponse()?.hbtyDailyNum!!.toInt()
        // Shows the zero-progress state until real daily data arrives through update.
        update(0)
    }

    fun setOnButtonClick(onComplete: () -> Unit) {
        button.setOnClickListener { onComplete() }
    }

    fun update(daily: GetDailyApi.Response) {
        update(daily.hbtyCount)
    }

    fun update(count: Int) {
        button.apply {
            // With a target of 3, a count of 3 or more gives the disabled completed label, while a
            // count of 2 keeps the button active and the subtitle ends in (2/3).
            if (count >= targetCount) {
                text =  "已完成"
                isEnabled = false
            } else {
                text =  "赚金币"
                isEnabled = true
            }
        }
        subTitle.text = "点击即可获取海量金币（$count/$targetCount）"
    }
}
