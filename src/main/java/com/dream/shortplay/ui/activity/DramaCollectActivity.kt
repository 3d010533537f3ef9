/*
 * Lists the user's favorite dramas, fetched page by page from the DJX SDK service. Pull-to-refresh
 * resets the shared page counter to 1 and load-more increments it. Both then call loadFavorites,
 * which requests the current page. On success, page 1 replaces the adapter's contents and later
 * pages append. The status layout switches between the empty and complete states.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.ui.adapter.DramaCollectAdapter
import com.dream.shortplay.widget.StatusLayout
import com.dream.suikan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import action.StatusAction

class DramaCollectActivity : AppActivity(), StatusAction {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, DramaCollectActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.refresh) }
    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recycler_view) }
    /**
     * Without this JVM name, the generated private getter would clash with the getStatusLayout()
     * override below.
     */
    @get:JvmName("statusLayoutLazy")
    private val statusLayout: StatusLayout? by lazy { findViewById(R.id.hint_layout) }
    private var adapter: DramaCollectAdapter? = null
    /**
     * Pages are 1-based with a fixed size of 10, and the page counter is changed before each
     * request is sent.
     */
    private var page = 1
    private var pageSize = 10
    override fun getLayoutId(): Int = R.layout.activity_drama_collect

    override fun initView() {
        setTitle("我的收藏")
        // The adapter is created only when the RecyclerView exists; otherwise every adapter?. call
        // is a no-op.
        recyclerView?.let {
            adapter = DramaCollectAdapter(this)
            it.adapter = adapter
        }
        refreshLayout?.let {
            it.setOnRefreshListener { refreshLayout ->
                this.page = 1
                loadFavorites()
            }
        }
        refreshLayout?.let {
            // For example, after pages 1 and 2 have loaded, load-more requests page 3.
            it.setOnLoadMoreListener { refreshLayout ->
                this.page++
                loadFavorites()
            }
        }
    }

    override fun initData() {
        // The first load uses the initial page value of 1.
        loadFavorites()
    }

    /**
     * StatusAction's showEmpty and showComplete act on the layout returned here.
     */
    override fun getStatusLayout(): StatusLayout? = statusLayout

    private fun loadFavorites() {
        DJXSdk.service().getFavorList(page, pageSize, object : IDJXService.IDJXCallback<List<DJXDrama>>{
            // An error stops both indicators, and the page that did not load is asked for again
            // by the next load-more.
            override fun onError(error: DJXError) {
                // The callback cannot tell which gesture started the request, so both indicators
                // are finished.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // A failed page 1 request leaves the page at 1.
                if (page > 1) page--
            }

            override fun onSuccess(list: List<DJXDrama>?, others: DJXOthers?) {
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // For example, a refresh after three pages clears 30 rows and then adds up to 10.
                if (page == 1) {
                    adapter?.clearData()
                }
                adapter?.addData(list as MutableList<DJXDrama>?)
                // Only an empty first page shows the empty state; any other result shows
                // content.
                if (list?.isEmpty() == true && page == 1) {
                    showEmpty()
                } else {
                    showComplete()
                }
            }
        })
    }
}
