/* Stand-in for the ExpandableTextView library (no registry here serves it). */
package com.ctetin.expandabletextviewlibrary

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text shown in three lines that a tap expands and collapses. */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var expanded = false

    init {
        maxLines = COLLAPSED_LINES
        setOnClickListener {
            expanded = !expanded
            maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        }
    }

    /**
     * Sets the text as it is, without the library's clickable link and mention spans.
     */
    fun setContent(content: String?) {
        text = content
    }

    companion object {
        const val COLLAPSED_LINES = 3
    }
}
