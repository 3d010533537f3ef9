/*
 * Record rows keyed by the record's drama id. The description shows the episode reached out of the
 * total, for example 4 of 20, with a watched-up-to prefix only for the history type. The info line
 * is the formatted update time.
 */
package com.dream.shortplay.ui.adapter

import android.content.Context
import com.dream.shortplay.http.api.QueryRecordApi
import com.dream.shortplay.ui.activity.DramaRecordActivity.RecordType
import util.TimeFormatter

/** Watch records of one [type] (a [RecordType] value): drama, episode and time; a tap plays the drama. */
class DramaRecordAdapter(context: Context, private val type: Int) : DramaItemAdapter<QueryRecordApi.Response>(context) {
    override fun row(item: QueryRecordApi.Response) = Row(item.shortplayId, item.shortplayCoverImage, item.shortplayTitle,
        (if (type == RecordType.HISTORY.value) "看到" else "") + "第${item.shortplayIndex}集 / 共${item.shortplayTotal}集", TimeFormatter.formatTime(item.updateTime))
}
