/*
 * Grid-cell version of the drama rows, open to subclasses. It shows no description, an info line
 * with the category and episode total, and the new tag: on every item when style is 2, otherwise
 * only on items marked new.
 */
package com.dream.shortplay.ui.adapter

import android.content.Context
import com.dream.shortplay.http.api.GetDramaListApi
import com.dream.suikan.R

/**
 * A grid of dramas: cover, title and category; [style] 2 marks each as new. A tap plays the drama.
 */
open class DramaListAdapter @JvmOverloads constructor(context: Context, private val style: Int = 1) :
    DramaItemAdapter<GetDramaListApi.Bean>(context, R.layout.item_drama) {

    override fun row(item: GetDramaListApi.Bean) =
        Row(item.id, item.coverImage, item.title, null, "${item.category} · 共${item.total}集", style == 2 || item.isNew)
}
