/*
 * Base list adapter that remembers the RecyclerView it is attached to, gives it a linear layout
 * manager when it has none, and routes taps on any item to one listener. Holders are inner
 * classes, so each reaches its adapter's listener and list.
 */
package com.dream.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A list adapter: item taps go to its [OnItemClickListener]; a list without a layout manager gets [createLayoutManager]'s. */
abstract class BaseAdapter<VH : BaseAdapter<VH>.ViewHolder>(private val context: Context) : RecyclerView.Adapter<VH>() {

    fun interface OnItemClickListener {
        fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int)
    }

    private var recyclerView: RecyclerView? = null
    private var itemClickListener: OnItemClickListener? = null

    fun getContext(): Context = context

    fun getRecyclerView(): RecyclerView? = recyclerView

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.onBindView(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // A list that already has a layout manager keeps it; an override returning null leaves it
        // without one.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = createLayoutManager(context)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    open fun createLayoutManager(context: Context): RecyclerView.LayoutManager? = LinearLayoutManager(context)

    abstract inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            // Each holder listens to its own item view, set once when the holder is made.
            itemView.setOnClickListener(this)
        }

        abstract fun onBindView(position: Int)

        fun getItemView(): View = itemView

        fun <V : View> findViewById(id: Int): V? = itemView.findViewById(id)

        override fun onClick(view: View) {
            // The position is read at tap time, so a moved item reports where it is now; a tap on
            // an item being removed (NO_POSITION) is dropped.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) itemClickListener?.onItemClick(recyclerView, view, position)
        }
    }
}
