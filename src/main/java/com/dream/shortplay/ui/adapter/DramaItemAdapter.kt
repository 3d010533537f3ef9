/*
 * Shared base for the drama lists. A subclass only maps its item type to a Row, and both binding
 * and the item click read that Row, so one holder serves every list and layout. The click listener
 * is set at construction and plays the Row's drama id.
 */
package com.dream.shortplay.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.dream.shortplay.app.AppAdapter
import com.dream.shortplay.ui.activity.DramaPlayActivity
import com.dream.suikan.R
import image.ImageLoader

/**
 * A list of dramas, one an item of [layout] (a row, or a cell of the grid): cover, title,
 * description, a line of info and the new-drama tag, as far as the layout shows them. A tap plays
 * the drama.
 */
abstract class DramaItemAdapter<T>(context: Context, @LayoutRes private val layout: Int = R.layout.item_drama_row) :
    AppAdapter<T>(context) {

    /**
     * The fields a row can show; desc may be null, and tagged defaults to false.
     */
    class Row(val dramaId: Long, val cover: String?, val title: String, val desc: String?, val info: String, val tagged: Boolean = false)

    abstract fun row(item: T): Row

    init {
        // The Row is rebuilt from the item at the clicked position, so the id matches the data at
        // the time of the click.
        setOnItemClickListener { _, _, position -> DramaPlayActivity.start(getContext(), row(getItem(position)).dramaId) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

    inner class ViewHolder : AppViewHolder(layout) {
        // Each view is optional, and a layout without one just skips that field.
        private val coverView: ImageView? = findViewById(R.id.iv_cover)
        private val titleView: TextView? = findViewById(R.id.tv_title)
        private val descView: TextView? = findViewById(R.id.tv_desc)
        private val infoView: TextView? = findViewById(R.id.tv_info)
        private val tagView: TextView? = findViewById(R.id.tv_tag)

        override fun onBindView(position: Int) {
            val row = row(getItem(position))
            // The cover string goes to the image loader as it is, null included.
            coverView?.let { ImageLoader.with(getContext()).load(row.cover).into(it) }
            titleView?.text = row.title
            descView?.text = row.desc
            infoView?.text = row.info
            // GONE rather than INVISIBLE, so an untagged item leaves no room for the tag.
            tagView?.visibility = if (row.tagged) View.VISIBLE else View.GONE
        }
    }
}
