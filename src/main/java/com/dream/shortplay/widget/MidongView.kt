/*
 * Inflates the card layout for this entry, keeps references to its subtitle and button, and
 * forwards button taps to a callback supplied by the host.
 */
package com.dream.shortplay.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.dream.suikan.R

class MidongView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val subTitle: TextView
    private val button: TextView

    init {
        // The layout must be attached to this view before the child lookups below.
        inflate(context, R.layout.item_weal_midong, this)
        subTitle = findViewById(R.id.tv_sub_title)
        button = findViewById(R.id.tv_button)
    }

    fun setOnButtonClick(onComplete: () -> Unit) {
        // A later call replaces the earlier listener.
        button.setOnClickListener { onComplete() }
    }
}
