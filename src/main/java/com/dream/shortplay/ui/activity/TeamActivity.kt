/*
 * Shows the invite team screen, with four totals at the top and a paged, searchable list of
 * invited users below. initData sends two independent requests: one for the InviteOverviewApi
 * totals and one for the first list page. All list triggers share the page number in current:
 * refresh, load-more and search set it, then call getList. The callback reads current to decide
 * whether to replace or append rows. Tapping a row opens InviteDetailActivity for that user.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dream.base.BaseAdapter
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.InviteListApi
import com.dream.shortplay.http.api.InviteOverviewApi
import com.dream.shortplay.http.request.HttpData
import com.dream.shortplay.http.request.HttpListData
import com.dream.shortplay.ui.adapter.TeamAdapter
import com.dream.shortplay.widget.StatusLayout
import com.dream.suikan.R
import com.hjq.shape.view.ShapeEditText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import network.EasyHttp
import callback.HttpCallback
import okhttp3.Call
import action.StatusAction

class TeamActivity : AppActivity(), StatusAction, BaseAdapter.OnItemClickListener {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, TeamActivity::class.java)
            // A context that is not an Activity, such as the application context, needs the
            // new-task flag before Android will start the activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val tvTotal: TextView? by lazy { findViewById(R.id.tv_total_count) }
    private val tvToday: TextView? by lazy { findViewById(R.id.tv_today_count) }
    private val tvTodayIncome: TextView? by lazy { findViewById(R.id.tv_today_income) }
    private val tvTotalIncome: TextView? by lazy { findViewById(R.id.tv_total_income) }
    private val etSearch: ShapeEditText? by lazy { findViewById(R.id.set_search) }
    private val tvSearch: TextView? by lazy { findViewById(R.id.tv_search) }

    private val refresh: SmartRefreshLayout? by lazy { findViewById(R.id.refresh) }
    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.recycler_view) }
    private val hintLayout: StatusLayout? by lazy { findViewById(R.id.hint_layout) }

    /**
     * current is the 1-based page to request and size is the number of rows per page; getList
     * sends both as they stand at call time.
     */
    private var current = 1
    private var size = 10

    private lateinit var adapter: TeamAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_team
    }

    override fun initView() {
        recyclerView?.let { list ->
            adapter = TeamAdapter(this)
            adapter.setOnItemClickListener(this)
            list.adapter = adapter
        }

        // Pull-to-refresh goes back to page 1, so the callback clears the list before adding rows.
        refresh?.setOnRefreshListener {
            current = 1
            getList()
        }

        refresh?.setOnLoadMoreListener {
            // The page moves forward before the request. If it fails, onFail or a non-success
            // answer steps it back, so page 3 failing returns current to 2.
            current += 1
            getList()
        }

        tvSearch?.setOnClickListener {
            hideKeyboard(etSearch)
            // A new search starts from page 1, so its results replace the list instead of joining
            // it.
            current = 1
            getList()
        }
    }

    override fun initData() {
        getList()
        getCount()
    }

    fun getCount() {
        EasyHttp.get(this)
            .api(InviteOverviewApi())
            .request(object : HttpCallback<HttpData<InviteOverviewApi.Response>>(this) {
                override fun onSucceed(result: HttpData<InviteOverviewApi.Response>?) {
                    if (result?.isSuccess() == true) {
                        val data = result.getData()
                        // If data is null, each safe call yields a null Int and toString writes
                        // the text null into the view.
                        tvTotal?.text = data?.totalCount.toString()
                        tvToday?.text = data?.todayCount.toString()
                        tvTodayIncome?.text = data?.todayIncome.toString()
                        tvTotalIncome?.text = data?.totalIncome.toString()
                    }
                }
            })
    }

    fun getList() {
        EasyHttp.get(this)
            .api(InviteListApi().apply {
                setCurrent(this@TeamActivity.current)
                setSize(this@TeamActivity.size)
                // An empty search box sends a null title; any other text, spaces included, is sent
                // unchanged.
                setTitle(if (etSearch?.text?.toString().isNullOrEmpty()) {
                    null
                } else {
                    etSearch?.text?.toString()
                })
            })
            .request(object : HttpCallback<HttpListData<InviteListApi.Response>>(this) {
                // One callback serves both refresh and load-more, so both indicators are finished
                // on every answer.
                override fun onEnd(call: Call?) {
                    refresh?.finishRefresh()
                    refresh?.finishLoadMore()
                }

                // A page that did not load is asked for again by the next load-more.
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    if (current > 1) current--
                }

                override fun onSucceed(result: HttpListData<InviteListApi.Response>?) {
                    if (result?.isSuccess() == true) {
                        val response = result.getData()
                        val data = response?.getList()
                        // Only the first page clears old rows; later pages append, so page 2 adds
                        // rows 11 to 20 after the first ten.
                        if (current == 1) adapter?.clearData()
                        adapter?.addData(data as MutableList<InviteListApi.Response>?)
                        // The empty state appears only when page 1 is empty; an empty later page
                        // keeps the rows already shown. A non-success answer rolls back a later
                        // page number, just as onFail does.
                        if (data?.isEmpty() == true && current == 1) showEmpty() else showComplete()
                    } else if (current > 1) current--
                }
            })
    }

    override fun getStatusLayout(): StatusLayout? {
        return hintLayout
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // position indexes the adapter's current rows, so the tapped user's id and name go to the
        // detail screen.
        val data = adapter.getItem(position)
        InviteDetailActivity.start(this, data.appUserId, data.appUserName)
    }
}
