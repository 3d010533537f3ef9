/*
 * Shows a three-column grid of dramas loaded page by page from GetDramaListApi with isNew set to
 * 1. Pull-to-refresh resets pageIndex to 1 and load-more increments it, and both then call
 * loadDramaList. On success, loadDramaList stops both refresh indicators, clears the adapter when
 * the page is 1, and appends the returned list.
 */
package com.dream.shortplay.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dream.shortplay.app.TitleBarFragment
import com.dream.shortplay.http.api.GetDramaListApi
import com.dream.shortplay.http.request.HttpListData
import com.dream.shortplay.other.GridSpaceDecoration
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.shortplay.ui.adapter.DramaListAdapter
import com.dream.suikan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import network.EasyHttp
import callback.HttpCallback

class NewDramaFragment : TitleBarFragment<MainActivity>() {

    companion object {
        fun create(): NewDramaFragment = NewDramaFragment()
    }

    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recycler_view) }
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.refresh) }

    /**
     * Assigned in initView only when recyclerView exists; loadDramaList uses it on success, so it
     * must be set before any response arrives.
     */
    private lateinit var dramaListAdapter: DramaListAdapter
    /**
     * Page number starting at 1, sent as current; shared by refresh, load-more and the response
     * handler.
     */
    private var pageIndex = 1
    private var pageSize = 12

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_drama
    }

    override fun initData() {
        loadDramaList()
    }

    override fun initView() {
        this.recyclerView?.let {
            val gridLayoutManager = GridLayoutManager(this.getAttachActivity(), 3)
            it.layoutManager = gridLayoutManager
            dramaListAdapter = DramaListAdapter(this.requireContext(), 2)
            it.adapter = dramaListAdapter
            // dp_8 is resolved to pixels for the screen density and truncated to an int before
            // being passed to GridSpaceDecoration.
            val spacePx = resources.getDimension(R.dimen.dp_8).toInt()
            it.addItemDecoration(GridSpaceDecoration(spacePx))
        }

        // 下拉刷新
        refreshLayout?.setOnRefreshListener { refreshLayout ->
            pageIndex = 1
            // Resetting to 1 first makes the success handler clear old items instead of appending
            // to them.
            loadDramaList()
        }
        // 加载更多
        refreshLayout?.setOnLoadMoreListener { refreshLayout ->
            pageIndex++
            loadDramaList()
        }
    }

    private fun loadDramaList() {
        // pageIndex and pageSize are read when the request is built, so later changes do not
        // affect a request already sent.
        EasyHttp.get(this)
            .api(GetDramaListApi().also {
                it.setCurrent(pageIndex)
                it.setSize(pageSize)
                it.setIsNew(1)
            })
            .request(object : HttpCallback<HttpListData<GetDramaListApi.Bean>>(this) {
                override fun onSucceed(data: HttpListData<GetDramaListApi.Bean>?) {
                    val lists = data?.data?.list
                    // Both finish calls run whichever gesture started the load, so the active
                    // indicator always stops.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    // Checked when the response arrives: page 1 replaces the list and later pages
                    // append to it.
                    if (pageIndex == 1) {
                        dramaListAdapter.clearData()
                    }
                    // A null list is passed on as null through the nullable cast.
                    dramaListAdapter.addData(lists as MutableList<GetDramaListApi.Bean>?)
                }
            })
    }
}
