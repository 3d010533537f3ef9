/* Stand-in for the TitleBar library (no registry here serves it). */
package com.hjq.bar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dream.suikan.R

/**
 * A bar with a back button on the left, the title in the middle and an optional text or icon on
 * the right, on plain views.
 * Layout attributes: app:title, app:leftTitle (default 返回), app:rightTitle.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val leftView = label(Gravity.START or Gravity.CENTER_VERTICAL)
    private val titleView = label(Gravity.CENTER).apply { setTypeface(typeface, android.graphics.Typeface.BOLD) }
    private val rightView = label(Gravity.END or Gravity.CENTER_VERTICAL)
    private var listener: OnTitleBarListener? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        leftView.text = a.getString(R.styleable.TitleBar_leftTitle) ?: "返回"
        titleView.text = a.getString(R.styleable.TitleBar_title)
        rightView.text = a.getString(R.styleable.TitleBar_rightTitle)
        a.recycle()
        minimumHeight = (48 * resources.displayMetrics.density).toInt()
        leftView.setOnClickListener { listener?.onLeftClick(it) }
        titleView.setOnClickListener { listener?.onTitleClick(it) }
        rightView.setOnClickListener { listener?.onRightClick(it) }
    }

    private fun label(gravity: Int) = TextView(context).also {
        it.setTextColor(Color.BLACK)
        it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        it.gravity = Gravity.CENTER
        val pad = (12 * resources.displayMetrics.density).toInt()
        it.setPadding(pad, 0, pad, 0)
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity))
    }

    fun setOnTitleBarListener(listener: OnTitleBarListener?) {
        this.listener = listener
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun getTitle(): CharSequence = titleView.text

    fun getLeftView(): TextView = leftView

    fun getRightView(): TextView = rightView

    /** The back button's icon; null takes the back button away. */
    fun setLeftIcon(drawable: Drawable?) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        leftView.visibility = if (drawable == null) View.GONE else View.VISIBLE
    }

    fun setRightIcon(drawable: Drawable?) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }
}
