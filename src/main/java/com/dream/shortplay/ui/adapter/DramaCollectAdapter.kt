/*
 * Turns each SDK drama into a row with its id, cover, title and description, plus a line with its
 * type and episode total; the tag is never shown.
 */
package com.dream.shortplay.ui.adapter

import android.content.Context
import com.bytedance.sdk.djx.model.DJXDrama

/** The user's favourite dramas; a tap plays the drama. */
class DramaCollectAdapter(context: Context) : DramaItemAdapter<DJXDrama>(context) {
    override fun row(item: DJXDrama) = Row(item.id, item.coverImage, item.title, item.desc, "${item.type} · 共${item.total}集")
}
