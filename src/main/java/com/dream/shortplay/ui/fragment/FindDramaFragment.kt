/*
 * Shows a category tab bar and a three-column grid of dramas, fetched page by page from the
 * server. initView wires up the tabs, the grid and the refresh and load-more handlers, then
 * requests the category names and adds a "推荐" tab ahead of them. Selecting a tab, refreshing and
 * loading more all update the shared category and page fields, then call loadDramaList. That
 * method uses the recommendation API for the "推荐" tab and the paged list API for every other tab.
 * Page 1 replaces the adapter's items and later pages append to them.
 */
package com.dream.shortplay.ui.fragment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.AdPlacement
import app.auth.ParamStore
import com.dream.shortplay.app.TitleBarFragment
import com.dream.shortplay.http.api.GetDramaCategoryApi
import com.dream.shortplay.http.api.GetDramaListApi
import com.dream.shortplay.http.api.GetDramaRecommendApi
import com.dream.shortplay.http.request.HttpData
import com.dream.shortplay.http.request.HttpListData
import com.dream.shortplay.other.GridSpaceDecoration
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.shortplay.ui.adapter.DramaListAdapter
import com.dream.suikan.R
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import network.EasyHttp
import callback.HttpCallback

class FindDramaFragment : TitleBarFragment<MainActivity>() {
    /**
     * Assigned in initView only when the recycler view is found; every branch of loadDramaList
     * uses it.
     */
    private lateinit var dramaListAdapter: DramaListAdapter

    /**
     * Each view is looked up on first use and is null if the layout lacks it.
     */
    private val tabLayout: TabLayout? by lazy {
        findViewById(R.id.tl_category)
    }
    private val recyclerView: RecyclerView? by lazy {
        findViewById(R.id.recycler_view)
    }
    private val refreshLayout: SmartRefreshLayout? by lazy {
        findViewById(R.id.refresh)
    }

    private var category: String? = ""
    /**
     * Current page, starting at 1; tab selection and refresh reset it to 1, and load more
     * increments it.
     */
    private var page = 1
    private var pageSize: Int = 12

    companion object {
        fun createInstance(): FindDramaFragment {
            return FindDramaFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_find_drama
    }

    override fun initView() {
        context?.let {
            // When stored user info exists, its uid is passed to AdPlacement before any list is
            // loaded.
            val user = ParamStore.getInstance().getUserInfo()
            user?.run {
                AdPlacement.getInstance().setUserId(user.uid)
            }
            tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // The label comes from the custom view that addCategoryTab attaches; a tab
                    // without one would throw here.
                    val typeView = tab!!.customView!!.findViewById<TextView>(R.id.tv_tab_text)
                    category = typeView?.text.toString()
                    page = 1
                    loadDramaList()
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

                override fun onTabReselected(tab: TabLayout.Tab?) {

                }
            })
        }
        recyclerView?.let {
            // Three columns, spaced by GridSpaceDecoration using dp_8 converted to whole pixels.
            it.layoutManager = GridLayoutManager(getAttachActivity(), 3)
            dramaListAdapter = DramaListAdapter(requireContext())
            it.adapter = dramaListAdapter
            val space = resources.getDimension(R.dimen.dp_8).toInt()
            it.addItemDecoration(GridSpaceDecoration(space))
        }

        // Pull-to-refresh reloads the first page; load more requests the next page.
        refreshLayout?.setOnRefreshListener { it ->
            page = 1
            loadDramaList()
        }
        refreshLayout?.setOnLoadMoreListener { it ->
            page++
            loadDramaList()
        }
        // On success the "推荐" tab is added first, then one tab per server category. Adding the
        // first tab to an empty TabLayout selects it, which fires onTabSelected and starts the
        // initial list load.
        EasyHttp.get(this).api(GetDramaCategoryApi())
            .request(object : HttpCallback<HttpData<List<String>>>(this) {
                override fun onSucceed(result: HttpData<List<String>>?) {
                    addCategoryTab("推荐")
                    if (result != null) {
                        result?.data?.forEach {
                            addCategoryTab(it)
                        }
                    }
                }
            })
    }

    @SuppressLint("InflateParams")
    fun addCategoryTab(title: String) {
        val tab = tabLayout?.newTab()
        // Inflated without a parent; the view is attached when the tab is added to the TabLayout.
        val customView = LayoutInflater.from(context).inflate(R.layout.item_drama_type, null)
        val typeView = customView.findViewById<TextView>(R.id.tv_tab_text)
        typeView?.text = title
        tab?.customView = customView
        if (tab != null) {
            tabLayout?.addTab(tab)
        }
    }

    override fun onFirstShow() {

    }

    fun loadDramaList() {
        // An answer that comes after another tab was chosen is dropped.
        val requested = category
        // The "推荐" tab has a single page: page 1 fetches recommendations and replaces the list,
        // and later pages fetch nothing.
        if (category == "推荐") {
            if (page == 1) {
                EasyHttp.get(this).api(GetDramaRecommendApi())
                    .request(object : HttpCallback<HttpListData<GetDramaListApi.Bean>>(this) {
                        override fun onSucceed(bean: HttpListData<GetDramaListApi.Bean>?) {
                            if (requested != category) return
                            val list: List<GetDramaListApi.Bean>? = bean?.data?.list
                            refreshLayout?.finishRefresh()
                            refreshLayout?.finishLoadMore()
                            dramaListAdapter.clearData()
                            dramaListAdapter.addData(list as MutableList<GetDramaListApi.Bean>?)
                        }
                    })
            } else {
                // Load more on this tab only stops the indicators and appends an empty list, so
                // the items stay as they were.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                val list = ArrayList<GetDramaListApi.Bean>()
                dramaListAdapter.addData(list)
            }
        } else {
            // Other tabs send the current page, a size of 12 and the selected tab's label as the
            // category.
            val api = GetDramaListApi()
            api.setCurrent(page)
            api.setSize(pageSize)
            api.setCategory(category.toString())
            EasyHttp.get(this).api(api)
                .request(object : HttpCallback<HttpListData<GetDramaListApi.Bean>>(this) {
                    override fun onSucceed(bean: HttpListData<GetDramaListApi.Bean>?) {
                        if (requested != category) return
                        val list: List<GetDramaListApi.Bean>? = bean?.data?.list
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        // Page 1 replaces the grid's items; later pages append to them.
                        if (page == 1) {
                            dramaListAdapter.clearData()
                        }
                        dramaListAdapter.addData(list as MutableList<GetDramaListApi.Bean>?)
                    }
                })
        }
    }
}
