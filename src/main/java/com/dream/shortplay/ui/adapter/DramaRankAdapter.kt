/*
 * Ranking rows: the title carries the place, so rank 3 of a drama titled X reads "3. X", and the
 * info line shows heat and score.
 */
package com.dream.shortplay.ui.adapter

import android.content.Context
import com.dream.shortplay.http.api.GetDramaListApi

/** The ranking: place, cover, title, description and heat; a tap plays the drama. */
class DramaRankAdapter(context: Context) : DramaItemAdapter<GetDramaListApi.Bean>(context) {
    override fun row(item: GetDramaListApi.Bean) =
        Row(item.id, item.coverImage, "${item.rank}. ${item.title}", item.description, "热度${item.heatCount} · 评分${item.score}")
}
