/*
 * Bottom tab bar. Items are laid out one column each, and a tap asks the listener before moving
 * the selection. The selected position drives the selected state of each item's icon and title.
 */
package com.dream.shortplay.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dream.shortplay.app.AppAdapter
import com.dream.suikan.R

/** The main screen's bottom navigation: one item a tab, the selected one highlighted. */
class NavigationAdapter(context: Context) : AppAdapter<NavigationAdapter.MenuItem>(context) {

    class MenuItem(val text: String?, val drawable: Drawable?)

    /**
     * The adapter moves the selection only when this returns true, so a listener can refuse a tab.
     */
    interface OnNavigationListener {
        /** True when the tab was taken. */
        fun onTabSelected(position: Int): Boolean
    }

    private var selectedPosition = 0
    private var listener: OnNavigationListener? = null

    init {
        setOnItemClickListener { _, _, position ->
            if (position != selectedPosition && listener?.onTabSelected(position) == true) setSelectedPosition(position)
        }
    }

    fun getSelectedPosition() = selectedPosition

    /**
     * Rebinds every item so both the old and the new tab redraw; the listener is not called.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setOnNavigationListener(listener: OnNavigationListener?) {
        this.listener = listener
    }

    /**
     * One span per item counted at the time this runs, so 4 tabs each get a quarter of the width;
     * at least 1, because GridLayoutManager rejects a span count below 1.
     */
    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager = GridLayoutManager(context, getCount().coerceAtLeast(1))

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

    inner class ViewHolder : AppViewHolder(R.layout.item_navigation) {
        private val iconView: ImageView? = findViewById(R.id.iv_navigation_icon)
        private val titleView: TextView? = findViewById(R.id.tv_navigation_title)

        override fun onBindView(position: Int) {
            val item = getItem(position)
            iconView?.setImageDrawable(item.drawable)
            titleView?.text = item.text
            // The selected state lets the layout's state-based drawables and colors show the
            // highlight.
            iconView?.isSelected = position == selectedPosition
            titleView?.isSelected = position == selectedPosition
        }
    }
}
