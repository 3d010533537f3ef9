/*
 * Search rows in the default row layout, with the description and an info line that joins
 * category, episode total and heat.
 */
package com.dream.shortplay.ui.adapter

import android.content.Context
import com.dream.shortplay.http.api.GetDramaListApi

/** Search results: cover, title, description and heat in a row; a tap plays the drama. */
class DramaSearchAdapter(context: Context) : DramaItemAdapter<GetDramaListApi.Bean>(context) {
    override fun row(item: GetDramaListApi.Bean) =
        Row(item.id, item.coverImage, item.title, item.description, "${item.category} · 共${item.total}集 · 热度${item.heatCount}")
}
