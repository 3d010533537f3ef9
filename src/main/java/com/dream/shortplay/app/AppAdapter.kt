/*
 * Keeps the items in one mutable list and reports each change to RecyclerView with the narrowest
 * notify call that fits. Inserts therefore animate, while replacing or clearing the list rebinds
 * everything. Row holders inflate their layout through the adapter's context and recycler view.
 */
package com.dream.shortplay.app

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.dream.base.BaseAdapter

/** A list of items of type [T]; each row is an [AppViewHolder] inflated from its layout. */
abstract class AppAdapter<T>(context: Context) : BaseAdapter<AppAdapter<T>.AppViewHolder>(context) {

    /**
     * setData stores the caller's list itself and getData hands out this same list, so edits made
     * through either send no notification.
     */
    private var data: MutableList<T> = mutableListOf()

    override fun getItemCount(): Int = getCount()

    fun getCount(): Int = data.size

    fun getItem(position: Int): T = data[position]

    fun getData(): MutableList<T> = data

    fun setData(list: MutableList<T>?) {
        // A null list becomes a fresh empty one.
        data = list ?: mutableListOf()
        notifyDataSetChanged()
    }

    fun addData(list: MutableList<T>?) {
        // A null or empty list changes nothing and sends no notification.
        if (list.isNullOrEmpty()) return
        // The old size is the first new position: 5 items plus 3 notify positions 5 to 7.
        val start = data.size
        data.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun addItem(item: T) {
        data.add(item)
        notifyItemInserted(data.size - 1)
    }

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    fun getString(@StringRes id: Int): String = getContext().getString(id)

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(getContext(), id)

    /**
     * Inflated against the recycler view to get its layout params but not attached, since
     * RecyclerView adds each row itself.
     */
    abstract inner class AppViewHolder(@LayoutRes id: Int) :
        BaseAdapter<AppViewHolder>.ViewHolder(
            LayoutInflater.from(getContext()).inflate(id, getRecyclerView(), false)
        )
}
