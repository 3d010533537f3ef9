/*
 * Gives a page the first title bar in its own view tree, searched afresh on every call. It also
 * holds the depth-first search that AppActivity uses.
 */
package com.dream.shortplay.app

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.hjq.bar.TitleBar

/** A page with a title bar of its own. */
abstract class TitleBarFragment<A : AppActivity> : AppFragment<A>() {

    /**
     * Null until the view exists, so the setters below do nothing before then.
     */
    private fun titleBar(): TitleBar? = findTitleBar(view)

    fun setTitle(title: CharSequence?) {
        titleBar()?.setTitle(title)
    }

    fun setRightIcon(drawable: Drawable?) {
        titleBar()?.setRightIcon(drawable)
    }
}

/** The first title bar in [view]'s tree. */
internal fun findTitleBar(view: View?): TitleBar? {
    // Checks the view itself, then each child's subtree in order, and the first match ends the
    // search; a null view, or a tree without one, gives null.
    if (view is TitleBar) return view
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) findTitleBar(view.getChildAt(i))?.let { return it }
    }
    return null
}
