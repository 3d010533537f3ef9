/*
 * Shows a paged list of the user's records of one kind (history, likes or favourites), fetched
 * from the server into a RecyclerView with pull-to-refresh and load-more. The start helper passes
 * the kind's number and title as extras, and initView reads them, builds the adapter for that kind
 * and wires refresh to reset the page to 1 and load-more to advance it. Every load goes through
 * loadData, which relies on the shared page counter: page 1 replaces the adapter's rows, later
 * pages append, and failed later pages step the counter back.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dream.shortplay.http.api.QueryRecordApi
import com.dream.shortplay.http.request.HttpListData
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.ui.adapter.DramaRecordAdapter
import com.dream.shortplay.widget.StatusLayout
import com.dream.suikan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import action.StatusAction
import network.EasyHttp
import callback.HttpCallback

class DramaRecordActivity : AppActivity(), StatusAction {
    /**
     * value is sent to the server as the record type and given to the adapter; title becomes the
     * screen title.
     */
    enum class RecordType(val value: Int, val title: String) {
        HISTORY(1, "播放历史"), LIKE(2, "我的点赞"), FAVOR(3, "我的收藏");
    }

    companion object {
        const val TYPE_KEY = "TYPE"
        const val TITLE_KEY = "TITLE"
        fun start(
            context: Context,
            type: RecordType
        ) {
            val intent = Intent(context, DramaRecordActivity::class.java).apply {
                putExtra(TYPE_KEY, type.value)
                putExtra(TITLE_KEY, type.title)
                // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or startActivity
                // throws.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

    private var title: String? = null
    /**
     * While this is null no adapter is made and loadData sends nothing.
     */
    private var type: Int? = null
    private var adapter: DramaRecordAdapter? = null
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.refresh) }
    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recycler_view) }
    @get:JvmName("statusLayoutLazy")
    private val statusLayout: StatusLayout? by lazy { findViewById(R.id.hint_layout) }
    /**
     * One-based page shared by refresh, load-more and the callbacks; after two load-mores it is 3,
     * so the request asks for page 3 of size 10.
     */
    private var page: Int = 1
    private var pageSize = 10

    override fun getLayoutId() = R.layout.activity_drama_record

    override fun initView() {
        title = getString(TITLE_KEY)
        type = getInt(TYPE_KEY)
        setTitle(title)
        // The adapter is also kept in a field so the callbacks can clear and add rows.
        recyclerView?.adapter = type?.let { DramaRecordAdapter(this, it) }.also {
            adapter = it
        }
        refreshLayout?.setOnRefreshListener {
            page = 1
            loadData()
        }
        refreshLayout?.setOnLoadMoreListener {
            page++
            loadData()
        }
    }

    override fun initData() {
        loadData()
    }

    // The records of the screen's type are requested from the server
    private fun loadData() {
        if (type != null) {
            val api = QueryRecordApi().apply {
                setCurrent(page)
                setSize(pageSize)
                setType(this@DramaRecordActivity.type)
            }
            EasyHttp.get(this)
                .api(api)
                .request(object : HttpCallback<HttpListData<QueryRecordApi.Response>>(this) {
                    // A failed request stops both indicators too, and the page that did not load
                    // is asked for again by the next load-more.
                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        if (page > 1) page--
                    }

                    override fun onSucceed(result: HttpListData<QueryRecordApi.Response>?) {
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        val list = result?.data?.list
                        // A refresh sets page to 1, so old rows are cleared before the new ones
                        // are added; page 3 only appends.
                        if (page == 1) {
                            adapter?.clearData()
                        }
                        adapter?.addData(list as MutableList<QueryRecordApi.Response>?)
                        // The empty view shows only for an empty first page, so an empty later
                        // page keeps the rows already shown.
                        if (list?.isEmpty() == true && page == 1) {
                            showEmpty()
                        } else {
                            showComplete()
                        }
                        // Only after the rows are handled, so a refused later page keeps them.
                        if (result?.isSuccess() != true && page > 1) page--
                    }
                })
        }
    }

    /**
     * Gives StatusAction the hint layout that showEmpty and showComplete act on.
     */
    override fun getStatusLayout() = statusLayout

}
