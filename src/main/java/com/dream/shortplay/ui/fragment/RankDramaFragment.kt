/*
 * Shows a paged, ranked drama list in a pull-to-refresh RecyclerView. The page counter is shared
 * state: refresh resets it to 1, load-more increments it, and loadData sends whatever value it
 * holds. Each successful response ends both refresh indicators, clears the adapter when the page
 * is 1, then appends the rows.
 */
package com.dream.shortplay.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.dream.shortplay.app.TitleBarFragment
import com.dream.shortplay.http.api.GetDramaListApi
import com.dream.shortplay.http.request.HttpListData
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.shortplay.ui.adapter.DramaRankAdapter
import com.dream.suikan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import network.EasyHttp
import callback.HttpCallback

class RankDramaFragment : TitleBarFragment<MainActivity>() {
    companion object {
        fun newInstance(): RankDramaFragment {
            return RankDramaFragment()
        }
    }

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }

    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refresh) }
    /**
     * Assigned in initView; loadData's callback uses it, so initView must have run before any
     * response arrives.
     */
    private lateinit var shortplayRankAdapter: DramaRankAdapter
    /**
     * One-based page sent as current; for example, after two load-more gestures it is 3, so the
     * request carries current=3 and size=12.
     */
    private var page = 1
    private var pageSize = 12
    override fun getLayoutId() = R.layout.fragment_rank_drama
    override fun initData() {
        loadData()
    }

    override fun initView() {
        recyclerView?.run {
            shortplayRankAdapter = DramaRankAdapter(requireContext())
            setAdapter(shortplayRankAdapter)
        }
        refreshLayout?.apply {
            setOnRefreshListener(this@RankDramaFragment::handleRefresh)
            setOnLoadMoreListener(this@RankDramaFragment::handleLoadMore)
        }
    }

    private fun handleRefresh(it: RefreshLayout) {
        page = 1
        loadData()
    }

    /**
     * Increments before requesting, so the counter already names the page being fetched.
     */
    private fun handleLoadMore(it: RefreshLayout) {
        page += 1
        loadData()
    }

    private fun loadData() {
        EasyHttp.get(this)
            .api(GetDramaListApi().apply {
                setCurrent(page)
                setSize(pageSize)
                setIsRank(1)
            }).request(object : HttpCallback<HttpListData<GetDramaListApi.Bean>>(this) {
                override fun onSucceed(data: HttpListData<GetDramaListApi.Bean>?) {
                    val list = data?.data?.list
                    refreshLayout?.apply{
                        // Both are finished because the same callback serves refresh and load-more
                        // requests.
                        finishRefresh()
                        finishLoadMore()
                    }
                    // The first page replaces whatever was shown before
                    if (page == 1) shortplayRankAdapter.clearData()
                    shortplayRankAdapter.addData(list as MutableList<GetDramaListApi.Bean>?)

                }
            })


    }
}
