/*
 * Splits each gap between the two cells beside it so that every column keeps the same width.
 */
package com.dream.shortplay.other

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Even gaps of [space] px between the cells of a grid. */
class GridSpaceDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spans = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        // The column is taken from the adapter position, which assumes every item takes one span.
        val column = position % spans
        // With 3 spans and space 30, the columns get left/right offsets of 0/20, 10/10 and 20/0:
        // each cell gives up 20, and neighbours add up to 30.
        outRect.left = column * space / spans
        outRect.right = space - (column + 1) * space / spans
        // The first row gets no top gap; without a GridLayoutManager spans is 1, so every item
        // after the first gets one.
        if (position >= spans) outRect.top = space
    }
}
