package com.dream.shortplay.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dream.shortplay.app.AppAdapter
import com.dream.shortplay.http.api.GetDramaListApi
import com.dream.shortplay.ui.activity.DramaPlayActivity
import com.dream.suikan.R
import image.ImageLoader

/** Search results: cover, title, description and heat in a row; a tap plays the drama. */
class DramaSearchAdapter(context: Context) : AppAdapter<GetDramaListApi.Bean>(context) {

    init {
        setOnItemClickListener { _, _, position -> DramaPlayActivity.start(getContext(), getItem(position).id) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

    inner class ViewHolder : AppViewHolder(R.layout.item_drama_row) {
        private val coverView: ImageView? = findViewById(R.id.iv_cover)
        private val titleView: TextView? = findViewById(R.id.tv_title)
        private val descView: TextView? = findViewById(R.id.tv_desc)
        private val infoView: TextView? = findViewById(R.id.tv_info)

        override fun onBindView(position: Int) {
            val item = getItem(position)
            coverView?.let { ImageLoader.with(getContext()).load(item.coverImage).into(it) }
            titleView?.text = item.title
            descView?.text = item.description
            infoView?.text = "${item.category} · 共${item.total}集 · 热度${item.heatCount}"
        }
    }
}
