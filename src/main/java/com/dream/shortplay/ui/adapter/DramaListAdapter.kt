package com.dream.shortplay.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dream.shortplay.app.AppAdapter
import com.dream.shortplay.http.api.GetDramaListApi
import com.dream.shortplay.ui.activity.DramaPlayActivity
import com.dream.suikan.R
import image.ImageLoader

/**
 * A grid of dramas: cover, title and category; [style] 2 marks each as new. A tap plays the drama.
 */
open class DramaListAdapter @JvmOverloads constructor(context: Context, private val style: Int = 1) :
    AppAdapter<GetDramaListApi.Bean>(context) {

    init {
        setOnItemClickListener { _, _, position -> DramaPlayActivity.start(getContext(), getItem(position).id) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

    inner class ViewHolder : AppViewHolder(R.layout.item_drama) {
        private val coverView: ImageView? = findViewById(R.id.iv_cover)
        private val titleView: TextView? = findViewById(R.id.tv_title)
        private val infoView: TextView? = findViewById(R.id.tv_info)
        private val tagView: TextView? = findViewById(R.id.tv_tag)

        override fun onBindView(position: Int) {
            val item = getItem(position)
            coverView?.let { ImageLoader.with(getContext()).load(item.coverImage).into(it) }
            titleView?.text = item.title
            infoView?.text = "${item.category} · 共${item.total}集"
            tagView?.visibility = if (style == 2 || item.isNew) View.VISIBLE else View.GONE
        }
    }
}
