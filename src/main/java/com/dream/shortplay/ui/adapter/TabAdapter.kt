/*
 * Shows string tabs with one selected position, using one of three item layouts picked by tabMode.
 * When fixed, the tabs form a grid with one column per tab; otherwise they form a horizontal list.
 * Taps go through onItemClick, which may ask a TabSelectListener before moving the selection and
 * rebinding, and holders read selectedPosition while binding. LayoutRefreshObserver is registered
 * at construction; it rebuilds the grid when the item count may change and pulls the selection
 * back after removals.
 */
package com.dream.shortplay.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.annotation.Keep
import com.dream.base.BaseAdapter
import com.dream.shortplay.app.AppAdapter
import com.dream.suikan.R

/**
 * tabMode must be one of the TYPE_ constants, or view holder creation throws. fixed also decides
 * whether tab views are stretched to fill their cell.
 */
class TabAdapter @Keep constructor(
    context: Context,
    private val tabMode: Int = TYPE_HOME_CATEGORY,
    private val fixed: Boolean = true
) : AppAdapter<String>(context), BaseAdapter.OnItemClickListener {

    private var listener: TabSelectListener? = null

    /**
     * Starts at 0, so the first tab shows as selected before any tap. Only removals keep it
     * within the item count.
     */
    private var selectedPosition: Int = 0

    init {
        setOnItemClickListener(this) // Bind item click listener
        registerAdapterDataObserver(LayoutRefreshObserver())
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // A repeated tap on the selected tab neither rebinds nor reaches the listener.
        if (selectedPosition == position) {
            return
        }

        if (listener == null) {
            selectedPosition = position
            // notifyDataSetChanged fires the observer's onChanged, so in fixed mode every accepted
            // tap also replaces the grid layout manager.
            notifyDataSetChanged()
            return
        }

        // The listener may veto the selection
        if (listener!!.canSelect(recyclerView, position)) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    fun getSelectedPosition(): Int = selectedPosition

    override fun getItemViewType(position: Int): Int = tabMode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return when (viewType) {
            TYPE_HOME_CATEGORY -> HomeCategoryViewHolder()
            TYPE_DRAMA_TYPE -> DramaTypeViewHolder()
            TYPE_BENEFIT_TYPE -> BenefitTypeViewHolder()
            else -> throw IllegalArgumentException("are you ok?")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Disable item animations
        recyclerView.itemAnimator = null
    }

    /**
     * Create the LayoutManager: a vertical grid when fixed, else a horizontal list.
     */
    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        return if (fixed) {
            // Calculate span count
            val spanCount = getCount().takeIf { it >= 1 } ?: 1
            // With four tabs, the grid gets four spans and lays them out in one row. An empty list
            // still gets one span, since GridLayoutManager rejects a span count below one.
            GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        } else {
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    fun setTabSelectListener(listener: TabSelectListener?) {
        this.listener = listener
    }

    /**
     * Select item programmatically.
     */
    fun selectPosition(position: Int) {
        // Unlike a tap, this skips the listener. It refreshes only the old and new rows, and the
        // observer ignores those notifications, so the layout manager is kept.
        if (selectedPosition == position) {
            return
        }
        val lastPosition = selectedPosition
        // The old row is notified before the field changes, but its rebind runs later during
        // layout. It therefore already sees the new selectedPosition and clears its highlight.
        notifyItemChanged(lastPosition)
        selectedPosition = position
        notifyItemChanged(position)
    }

    companion object {
        const val TYPE_HOME_CATEGORY = 1
        const val TYPE_DRAMA_TYPE = 2
        const val TYPE_BENEFIT_TYPE = 3
    }

    interface TabSelectListener {
        fun canSelect(recyclerView: RecyclerView?, position: Int): Boolean
    }

    inner class HomeCategoryViewHolder : AppViewHolder(R.layout.item_home_category) {
        @get:JvmName("titleViewLazy")
        private val titleView: TextView? by lazy { findViewById(R.id.tv_title) }
        @get:JvmName("indicatorViewLazy")
        private val indicatorView: ImageView? by lazy { findViewById(R.id.iv_indicator) }

        /**
         * In fixed mode the tab fills its grid cell instead of keeping the layout's own width;
         * DramaTypeViewHolder has no such step.
         */
        init {
            if (fixed) {
                getItemView().apply {
                    val params = layoutParams
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams = params
                }
            }
        }

        override fun onBindView(position: Int) {
            titleView?.text = getItem(position)
            // Title selection and indicator visibility both follow selectedPosition, so the
            // indicator shows only on the selected tab.
            titleView?.isSelected = selectedPosition == position
            indicatorView?.visibility = if (selectedPosition != position) View.INVISIBLE else View.VISIBLE
        }

        fun getIndicatorView(): ImageView? = indicatorView
        fun getTitleView(): TextView? = titleView
    }

    /**
     * Binds the same way as HomeCategoryViewHolder, except that its indicator is a TextView.
     */
    inner class BenefitTypeViewHolder : AppViewHolder(R.layout.item_benefit_type) {
        @get:JvmName("titleViewLazy")
        private val titleView: TextView? by lazy { findViewById(R.id.tv_title) }
        @get:JvmName("indicatorViewLazy")
        private val indicatorView: TextView? by lazy { findViewById(R.id.tv_indicator) }

        init {
            if (fixed) {
                getItemView().apply {
                    val params = layoutParams
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams = params
                }
            }
        }

        override fun onBindView(position: Int) {
            titleView?.text = getItem(position)
            titleView?.isSelected = selectedPosition == position
            indicatorView?.visibility = if (selectedPosition != position) View.INVISIBLE else View.VISIBLE
        }

        fun getIndicatorView(): TextView? = indicatorView
        fun getTitleView(): TextView? = titleView
    }

    inner class DramaTypeViewHolder : AppViewHolder(R.layout.item_drama_type) {
        @get:JvmName("tabTextViewLazy")
        private val tabTextView: TextView? by lazy { findViewById(R.id.tv_tab_text) }

        override fun onBindView(position: Int) {
            tabTextView?.text = getItem(position)
            tabTextView?.isSelected = selectedPosition == position
        }

        fun getTabTextView(): TextView? = tabTextView
    }

    /**
     * Observer that recreates the LayoutManager when data changes (fixed mode only)
     * and adjusts the selection after removals.
     */
    inner class LayoutRefreshObserver : RecyclerView.AdapterDataObserver() {

        /**
         * Full changes and inserts only rebuild the grid, so its span count matches the new item
         * count.
         */
        override fun onChanged() = refreshLayoutManager()

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = refreshLayoutManager()

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            refreshLayoutManager()

            // A selection behind the removed rows moves back with its row; a removed selection
            // goes to the row now at positionStart, or the last row (0 when none is left)
            if (selectedPosition >= positionStart + itemCount) {
                // For example, a selection of 5 with rows 1 to 2 removed becomes 3, which is still
                // the same tab.
                selectedPosition -= itemCount
            } else if (selectedPosition >= positionStart) {
                // For example, a selection of 2 with rows 1 to 2 removed and four rows left
                // becomes 1. Removing every row leaves 0 and notifies nothing, since no row is
                // left to rebind.
                selectedPosition = minOf(positionStart, getCount() - 1).coerceAtLeast(0)
                if (getCount() > 0) notifyItemChanged(selectedPosition)
            }
        }

        /**
         * Content changes and moves leave the count unchanged, so nothing is rebuilt. This also
         * keeps selectPosition's item notifications from replacing the layout manager.
         */
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {}
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {}
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {}


        private fun refreshLayoutManager() {
            if (!fixed) {
                return
            }
            getRecyclerView()?.layoutManager = createLayoutManager(getContext())
        }
    }
}
