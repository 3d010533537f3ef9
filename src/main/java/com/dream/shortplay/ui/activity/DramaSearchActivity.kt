/*
 * Runs a drama search screen: one panel holds saved history tags, server-provided hot tags and a
 * recommendation grid, and a paged result list sits in a pull-to-refresh layout. Focus on the
 * input shows the panel and hides the results. Every search path (Enter key, button, tag taps,
 * refresh and load-more) goes through search, which resets or advances the page, stores the term
 * in MMKV history and requests results. History is kept as a JSON array string under one MMKV key;
 * saveHistory writes it and refreshHistory rebuilds the history tags from it. The page counter is
 * shared by search and its callback to decide whether results replace or extend the list.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.EveryoneSearchApi
import com.dream.shortplay.http.api.GetDramaListApi
import com.dream.shortplay.http.api.GetDramaListApi.Bean
import com.dream.shortplay.http.api.GetDramaRecommendApi
import com.dream.shortplay.http.request.HttpData
import com.dream.shortplay.http.request.HttpListData
import com.dream.shortplay.other.GridSpaceDecoration
import com.dream.shortplay.ui.adapter.DramaRecommendAdapter
import com.dream.shortplay.ui.adapter.DramaSearchAdapter
import com.dream.shortplay.widget.FlowLayout
import com.dream.suikan.R
import com.google.gson.JsonParser
import com.hjq.shape.view.ShapeEditText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV

import aop.ClickTracked
import tag.TagAdapter
import network.EasyHttp
import util.JsonUtil
import callback.HttpCallback

class DramaSearchActivity : AppActivity() {

    private val searchInput: ShapeEditText? by lazy {
        findViewById(R.id.set_search)
    }

    private val searchButton: TextView? by lazy {
        findViewById(R.id.tv_search)
    }

    private val deleteIcon: ImageView? by lazy {
        findViewById(R.id.iv_delete)
    }

    private val historyFlow: FlowLayout? by lazy {
        findViewById(R.id.flow_layout_history)
    }

    private val searchFlow: FlowLayout? by lazy {
        findViewById(R.id.flow_layout_search)
    }

    private val historyContainer: ConstraintLayout? by lazy {
        findViewById(R.id.cl_container_history)
    }

    private val changeLayout: LinearLayoutCompat? by lazy {
        findViewById(R.id.ll_change)
    }

    private val recommendRecycler: RecyclerView? by lazy {
        findViewById(R.id.recycler_view_recommend)
    }

    private val resultRecycler: RecyclerView? by lazy {
        findViewById(R.id.recycler_view)
    }

    private val refreshLayout: SmartRefreshLayout? by lazy {
        findViewById(R.id.refresh)
    }

    private val scrollView: ScrollView? by lazy {
        findViewById(R.id.sv_search)
    }

    /**
     * Both tag adapters are rebuilt rather than updated: history on each refreshHistory call and
     * hot tags on each successful load. A tap on any tag runs a fresh search for the tapped text.
     */
    private var historyTags: TagAdapter? = null
    private var hotTags: TagAdapter? = null

    private var recommendAdapter: DramaRecommendAdapter? = null
    private var searchAdapter: DramaSearchAdapter? = null

    /**
     * A 1-based page sent as current: search sets it to 1 on refresh and adds one on load-more,
     * and onSucceed clears the list only when it is 1. Example: a refresh then two load-mores
     * request pages 1, 2 and 3, with 12 items each.
     */
    private var page = 1
    private var pageSize = 12

    companion object {
        private const val HISTORY_KEY = "HISTORY_KEY"

        /**
         * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, because
         * Android will not start an activity from such a context without it.
         */
        fun start(context: Context) {
            val intent = Intent(context, DramaSearchActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun initData() {
        loadHotTags()
        loadRecommend()
    }

    override fun initView() {
        refreshHistory()
        // Three-column grid with vertical scrolling turned off, so the grid itself never scrolls.
        recommendRecycler?.apply {
            layoutManager = object : GridLayoutManager(this@DramaSearchActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            recommendAdapter = DramaRecommendAdapter(this@DramaSearchActivity, 2)
            adapter = recommendAdapter
            addItemDecoration(GridSpaceDecoration(this@DramaSearchActivity.resources.getDimension(R.dimen.dp_8).toInt()))
        }
        // Focus switches between the history/hot/recommend panel and the result list. search
        // clears focus, so this listener also fires after each search.
        searchInput?.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                scrollView?.visibility = View.VISIBLE
                refreshLayout?.visibility = View.GONE
            } else {
                scrollView?.visibility = View.GONE
                refreshLayout?.visibility = View.VISIBLE
            }
        }

        // Reacts only to ACTION_DOWN, so one Enter press starts one search instead of one for the
        // down event and one for the up event. Returning true consumes the key.
        searchInput?.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                search(searchInput?.text.toString())
                true
            } else {
                false
            }
        }
        searchButton?.setOnClickListener(this)
        deleteIcon?.setOnClickListener(this)
        changeLayout?.setOnClickListener(this)

        resultRecycler?.apply {
            searchAdapter = DramaSearchAdapter(this@DramaSearchActivity)
            adapter = searchAdapter
        }

        // Refresh reruns the current input text from page 1; load-more passes false so the page is
        // advanced instead.
        refreshLayout?.setOnRefreshListener {
            search(searchInput?.text.toString())
        }

        refreshLayout?.setOnLoadMoreListener {
            search(searchInput?.text.toString(), false)
        }

    }

    /**
     * 加载推荐剧目
     */
    private fun loadRecommend() {
        EasyHttp.get(this)
            .api(GetDramaRecommendApi().apply {
                setRandom(5)
                setLimit(9)
            })
            .request(object : HttpCallback<HttpListData<Bean>>(this) {
                override fun onSucceed(data: HttpListData<Bean>?) {
                    val result = data?.data
                    val list = result?.list
                    recommendAdapter?.clearData()
                    recommendAdapter?.addData(list)
                }
            })
    }


    /**
     * Writes the term back into the input so a tapped tag shows what was searched, then drops
     * focus and the keyboard and shows the result list before saving history and sending the
     * request. Refresh and load-more also pass through saveHistory, which moves the term to the
     * front again. A blank term is still sent as the title but is never saved.
     */
    private fun search(search: String, isRefresh: Boolean = true) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }

        searchInput?.setText(search)
        searchInput?.clearFocus()
        hideKeyboard(searchInput)
        scrollView?.visibility = View.GONE
        refreshLayout?.visibility = View.VISIBLE
        saveHistory(search)
        EasyHttp.get(this)
            .api(GetDramaListApi().apply {
                setCurrent(page)
                setSize(pageSize)
                setTitle(search)
            })
            .request(object : HttpCallback<HttpListData<Bean>>(this) {
                // A failed request stops both indicators too, and the page that did not load is
                // asked for again by the next load-more.
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    if (page > 1) page--
                }

                // Both indicators are stopped whichever one started the request; page 1 replaces
                // the list and later pages append to it.
                override fun onSucceed(data: HttpListData<Bean>?) {
                    val result = data?.data
                    val list = result?.list
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    if (page == 1) {
                        searchAdapter?.clearData()
                    }
                    searchAdapter?.addData(list)
                }
            })
    }

    private fun loadHotTags() {
        EasyHttp.get(this)
            .api(EveryoneSearchApi())
            .request(object : HttpCallback<HttpData<List<String>>>(this) {
                override fun onSucceed(result: HttpData<List<String>>?) {
                    // When there is no data, the previous hot tags stay in place.
                    val list = result?.data ?: return
                    hotTags = TagAdapter(list)
                    hotTags?.setOnItemClickListener(object : TagAdapter.ItemClickListener {
                        override fun onTagClick(title: String) {
                            search(title)
                        }
                    })
                    searchFlow?.setAdapter(hotTags)
                }
            })
    }

    /**
     * 保存历史记录
     */
    private fun saveHistory(text: String) {
        // Blank terms are not stored. The list is most recent first: an existing copy is removed
        // before inserting at index 0, so there are no duplicates, and one entry is dropped from
        // the end once the size exceeds 10. Example: ten entries a..j plus k gives k,a..i;
        // searching c again gives c,a,b,d..j, still 10 entries.
        if (text.isBlank()) return
        val list = loadHistory()?.toMutableList() ?: mutableListOf()

        list.remove(text)
        list.add(0, text)
        if (list.size > 10) {
            list.removeAt(list.size - 1)
        }
        MMKV.defaultMMKV().encode(HISTORY_KEY, JsonUtil.toJson(list))
        refreshHistory()
    }

    /***
     * 加载历史
     */
    private fun loadHistory(): List<String>? {
        // With no stored value this returns an empty list, so callers get a non-null list; a
        // stored value has to parse as a JSON array of strings.
        val json = MMKV.defaultMMKV().decodeString(HISTORY_KEY, null)
        if (json.isNullOrEmpty()) return emptyList()

        val array = JsonParser.parseString(json).asJsonArray
        return array.map { it.asString }
    }

    /**
     * 刷新历史记录
     */
    private fun refreshHistory() {
        val list = loadHistory()
        // The container is hidden when there is no history, but the adapter is still replaced so
        // the flow layout matches the current list.
        if (list.isNullOrEmpty()) {
            historyContainer?.visibility = View.GONE
        } else {
            historyContainer?.visibility = View.VISIBLE
        }
        historyTags = if (list != null) TagAdapter(list) else null
        historyTags?.setOnItemClickListener(object : TagAdapter.ItemClickListener {
            override fun onTagClick(title: String) {
                search(title)
            }
        })
        historyFlow?.setAdapter(historyTags)
    }


    @ClickTracked
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_search -> {
                search(searchInput?.text.toString())
            }

            // Removing the key makes loadHistory return an empty list, so refreshHistory hides the
            // history container.
            R.id.iv_delete -> {
                MMKV.defaultMMKV().remove(HISTORY_KEY)
                refreshHistory()
            }

            // Fetches the hot tags again; on success a new adapter replaces the current one.
            R.id.ll_change -> {
                loadHotTags()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_drama_search
    }
}
