/*
 * Base card for the reward tasks: a vertical LinearLayout whose first child is a header row. The
 * row holds a column with the title and subtitle, then an action button. Subclasses set the texts,
 * the state and the click handling through the protected views, and may add more children below
 * the header.
 */
package com.dream.shortplay.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dream.suikan.R

/** A task card of the Weal tab: a title, a line on the task's state and a button. */
open class TaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    protected val titleView = TextView(context).apply { textSize = 16f; setTextColor(Color.BLACK) }
    protected val subTitleView = TextView(context).apply { setTextColor(Color.GRAY) }
    protected val buttonView = TextView(context).apply {
        setBackgroundResource(R.color.theme)
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        // This is 8dp in pixels, so the button gets 16dp of horizontal padding and 8dp of vertical
        // padding.
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad * 2, pad, pad * 2, pad)
    }
    protected val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }

    init {
        orientation = VERTICAL
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(0, pad, 0, pad)
        val texts = LinearLayout(context).apply { orientation = VERTICAL; addView(titleView); addView(subTitleView) }
        // The text column has width 0 and weight 1, so it takes all the space the button leaves
        // and the button sits at the row's end.
        header.addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(buttonView)
        addView(header)
    }

    /**
     * These give read access to the current button and subtitle text, which the subclasses' update
     * methods change.
     */
    fun getButtonText(): CharSequence = buttonView.text

    fun getSubTitle(): CharSequence = subTitleView.text
}
