/*
 * Each item is a map; its cell shows the episode number, adds the lock mark past the unlock limit
 * and is selected when it is the playing episode.
 */
package com.dream.shortplay.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.dream.shortplay.app.AppAdapter
import com.dream.suikan.R

/** The episode picker: one cell an episode ("title"), the playing one ("index") selected, those past "unlockIndex" locked. */
class DramaDetailSelectionAdapter(context: Context) : AppAdapter<Map<String, Int>>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

    inner class ViewHolder : AppViewHolder(R.layout.item_drama_selection) {
        private val titleView: TextView? = findViewById(R.id.tv_title)

        override fun onBindView(position: Int) {
            val item = getItem(position)
            // A missing title falls back to the 1-based position.
            val episode = item["title"] ?: position + 1
            // With unlockIndex 5, episode 6 shows the lock mark; with no unlockIndex, every
            // episode does.
            titleView?.text = if (episode > (item["unlockIndex"] ?: 0)) "$episode(锁)" else "$episode"
            // Without an index key, no cell is selected.
            titleView?.isSelected = episode == item["index"]
        }
    }
}
