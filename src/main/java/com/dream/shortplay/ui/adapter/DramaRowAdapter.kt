package com.dream.shortplay.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dream.shortplay.app.AppAdapter
import com.dream.shortplay.ui.activity.DramaPlayActivity
import com.dream.suikan.R
import image.ImageLoader

/** A list of dramas shown one a row (cover, title, description, a line of info); a tap plays the drama. */
abstract class DramaRowAdapter<T>(context: Context) : AppAdapter<T>(context) {

    class Row(val dramaId: Long, val cover: String?, val title: String, val desc: String?, val info: String)

    abstract fun row(item: T): Row

    init {
        setOnItemClickListener { _, _, position -> DramaPlayActivity.start(getContext(), row(getItem(position)).dramaId) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

    inner class ViewHolder : AppViewHolder(R.layout.item_drama_row) {
        private val coverView: ImageView? = findViewById(R.id.iv_cover)
        private val titleView: TextView? = findViewById(R.id.tv_title)
        private val descView: TextView? = findViewById(R.id.tv_desc)
        private val infoView: TextView? = findViewById(R.id.tv_info)

        override fun onBindView(position: Int) {
            val row = row(getItem(position))
            coverView?.let { ImageLoader.with(getContext()).load(row.cover).into(it) }
            titleView?.text = row.title
            descView?.text = row.desc
            infoView?.text = row.info
        }
    }
}
