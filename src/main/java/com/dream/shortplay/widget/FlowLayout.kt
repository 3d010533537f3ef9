/*
 * A tag cloud. setAdapter turns each adapter item into a tag view wired to the adapter's onClick
 * with its index. One arrange pass serves both measuring, where it only totals the height, and
 * layout, where it also places each child.
 */
package com.dream.shortplay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.dream.suikan.R
import tag.TagAdapter

/** Lays its tags out in rows, wrapping to the next row when one is full. */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /**
     * 8 dp in pixels, for example 16 px at density 2; used between tags, between rows and in the
     * tag padding.
     */
    private val gap = (8 * resources.displayMetrics.density).toInt()

    fun setAdapter(adapter: TagAdapter?) {
        removeAllViews()
        // A null adapter leaves the layout empty.
        adapter ?: return
        for (i in 0 until adapter.getCount()) {
            addView(TextView(context).apply {
                text = adapter.getItem(i)
                setBackgroundResource(R.drawable.bg_tag)
                setPadding(gap * 2, gap, gap * 2, gap)
                setOnClickListener { adapter.onClick(i) }
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in 0 until childCount) measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec)
        // The width is the size the parent gave; the height is the rows' total, bounded by the
        // height spec.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, resolveSize(arrange(width, false), heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        arrange(r - l, true)
    }

    /** Puts the measured children in rows [width] wide (placing them when [place]); gives the height they take. */
    private fun arrange(width: Int, place: Boolean): Int {
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // A child that would run past the right padding starts a new row unless it is first in
            // its row, so an over-wide child gets a row of its own rather than leaving an empty
            // one. With width 300, no padding, gap 20 and three children 120 wide, the first two
            // sit at x 0 and 140, and the third, which would end at 400, wraps.
            if (x + child.measuredWidth > width - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight + gap
                rowHeight = 0
            }
            if (place) child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // With no children, this is just the top and bottom padding.
        return y + rowHeight + paddingBottom
    }
}
