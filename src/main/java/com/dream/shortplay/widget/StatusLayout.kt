/*
 * Lays a status panel over a FrameLayout's content. Each show call sets up the shared progress
 * bar, hint text and retry listener; the first call adds the panel, and every call raises it above
 * the other children. hide only makes the panel gone. Only the error state keeps a retry listener:
 * loading and empty clear it, so tapping them does nothing.
 */
package com.dream.shortplay.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** Holds a screen's content and shows a loading, empty or error state over it; tapping the error retries. */
class StatusLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun interface RetryListener {
        fun onRetry(layout: StatusLayout)
    }

    private var retryListener: RetryListener? = null
    private val progressView = ProgressBar(context)
    private val hintView = TextView(context).apply { gravity = Gravity.CENTER; setTextColor(Color.GRAY) }
    private val statusView = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        // The panel is clickable so that taps on it never reach the content below.
        isClickable = true
        visibility = View.GONE
        addView(progressView)
        addView(hintView)
        // The listener is read at tap time, and it is null outside the error state.
        setOnClickListener { retryListener?.onRetry(this@StatusLayout) }
    }

    /**
     * Returns true for loading, empty and error alike; getHint tells them apart.
     */
    fun isShow(): Boolean = statusView.visibility == View.VISIBLE

    fun getHint(): CharSequence = hintView.text

    fun showLoading() = show(true, "加载中…", null)

    fun showEmpty() = show(false, "暂无数据", null)

    fun showError(listener: RetryListener?) = show(false, "加载失败，点击重试", listener)

    fun hide() {
        // The panel stays a child, so the next show only has to raise it again.
        statusView.visibility = View.GONE
    }

    private fun show(loading: Boolean, hint: CharSequence, listener: RetryListener?) {
        // The panel is added on the first show only, and it fills the whole layout.
        if (statusView.parent == null) addView(statusView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        progressView.visibility = if (loading) View.VISIBLE else View.GONE
        hintView.text = hint
        retryListener = listener
        // Raising the panel each time keeps content children added after it underneath.
        statusView.bringToFront()
        statusView.visibility = View.VISIBLE
    }
}
