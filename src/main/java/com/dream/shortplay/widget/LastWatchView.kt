/*
 * A text bar that stays hidden until a history request returns a record; it then shows that drama
 * and episode and plays the drama on tap. Nothing is sent unless the view's context is a lifecycle
 * owner and the user is logged in.
 */
package com.dream.shortplay.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import app.auth.ParamStore
import callback.HttpCallback
import com.dream.shortplay.http.api.QueryRecordApi
import com.dream.shortplay.http.request.HttpListData
import com.dream.shortplay.ui.activity.DramaPlayActivity
import com.dream.shortplay.ui.activity.DramaRecordActivity
import com.dream.suikan.R
import network.EasyHttp

/** The drama the user watched last, with the way back into it; hidden when there is none. */
class LastWatchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        visibility = View.GONE
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.color.line)
        setPadding(30, 24, 30, 24)
    }

    fun loadData() {
        // The context itself must be the lifecycle owner, so the view has to sit in a screen that
        // is one.
        val owner = context as? LifecycleOwner ?: return
        if (!ParamStore.getInstance().isLogin()) return
        // Page 1 with a size of 1 asks for only the first history record.
        EasyHttp.get(owner).api(QueryRecordApi().setType(DramaRecordActivity.RecordType.HISTORY.value).setCurrent(1).setSize(1))
            .request(object : HttpCallback<HttpListData<QueryRecordApi.Response>>(owner) {
                override fun onSucceed(result: HttpListData<QueryRecordApi.Response>?) {
                    // No record leaves the view as it was, hidden unless an earlier load showed
                    // it.
                    val last = result?.data?.list?.firstOrNull() ?: return
                    text = "上次看到《${last.shortplayTitle}》第${last.shortplayIndex}集  继续观看 >"
                    visibility = View.VISIBLE
                    setOnClickListener { DramaPlayActivity.start(context, last.shortplayId) }
                }

                // Failures are ignored, so the view keeps its current state.
                override fun onFail(e: Exception) {}
            })
    }
}
