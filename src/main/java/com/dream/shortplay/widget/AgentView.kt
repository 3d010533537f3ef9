/*
 * Inflates a reward-card layout into this horizontal-or-vertical LinearLayout, caches its subtitle
 * and button views, and lets the host react to button taps through a plain callback.
 */
package com.dream.shortplay.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.dream.suikan.R

class AgentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val subTitle: TextView
    private val button: TextView

    init {
        // Attaching the layout to this view must come first, so that the findViewById lookups
        // below can find the inflated children.
        inflate(context, R.layout.item_weal_agent, this)
        subTitle = findViewById(R.id.tv_sub_title)
        button = findViewById(R.id.tv_button)
    }

    fun setOnButtonClick(onComplete: () -> Unit) {
        // Each call replaces any earlier listener, so only the latest callback fires.
        button.setOnClickListener { onComplete() }
    }
}
