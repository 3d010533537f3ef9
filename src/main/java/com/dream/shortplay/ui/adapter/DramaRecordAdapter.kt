package com.dream.shortplay.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dream.shortplay.app.AppAdapter
import com.dream.shortplay.http.api.QueryRecordApi
import com.dream.shortplay.ui.activity.DramaPlayActivity
import com.dream.suikan.R
import image.ImageLoader
import util.TimeFormatter

/** Watch records of one [type] (history, likes, favourites): drama, episode and time; a tap plays the drama. */
class DramaRecordAdapter(context: Context, private val type: Int) : AppAdapter<QueryRecordApi.Response>(context) {

    init {
        setOnItemClickListener { _, _, position -> DramaPlayActivity.start(getContext(), getItem(position).shortplayId) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

    inner class ViewHolder : AppViewHolder(R.layout.item_drama_row) {
        private val coverView: ImageView? = findViewById(R.id.iv_cover)
        private val titleView: TextView? = findViewById(R.id.tv_title)
        private val descView: TextView? = findViewById(R.id.tv_desc)
        private val infoView: TextView? = findViewById(R.id.tv_info)

        override fun onBindView(position: Int) {
            val item = getItem(position)
            coverView?.let { ImageLoader.with(getContext()).load(item.shortplayCoverImage).into(it) }
            titleView?.text = item.shortplayTitle
            descView?.text = if (type == 1) "看到第${item.shortplayIndex}集 / 共${item.shortplayTotal}集" else "第${item.shortplayIndex}集 / 共${item.shortplayTotal}集"
            infoView?.text = TimeFormatter.formatTime(item.updateTime)
        }
    }
}
