/*
 * Shows a paged list of invites with pull-to-refresh and load-more. initView reads the stored user
 * info before it builds the adapter, because the adapter's second argument and the click rule both
 * depend on whether the user's type is 2. initData then loads the first page. Refresh and
 * load-more set the shared page counter and then call requestList. The callback clears or appends
 * rows and puts the counter back when a request fails. Item clicks open the invite detail only for
 * type 2 users.
 */
package com.dream.shortplay.ui.activity

import action.StatusAction
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.auth.ParamStore
import com.dream.base.BaseAdapter
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.InviteListApi
import com.dream.shortplay.http.api.UserInfoApi
import com.dream.shortplay.http.request.HttpListData
import com.dream.shortplay.ui.adapter.InviteListAdapter
import com.dream.shortplay.widget.StatusLayout
import com.dream.suikan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import network.EasyHttp
import callback.HttpCallback
import okhttp3.Call

class InviteListActivity : AppActivity(), StatusAction, BaseAdapter.OnItemClickListener {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, InviteListActivity::class.java)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refresh) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val hintLayout by lazy { findViewById<StatusLayout>(R.id.hint_layout) }

    private lateinit var inviteListAdapter: InviteListAdapter

    private fun initRecyclerView() {
        recyclerView?.let {
            // The flag is read once, here, so mUserInfo must already be set; it uses the same type
            // == 2 test as onItemClick.
            inviteListAdapter = InviteListAdapter(this, mUserInfo?.type == 2)
            inviteListAdapter.setOnItemClickListener(this)
            it.adapter = inviteListAdapter
        }
    }


    private var mUserInfo: UserInfoApi.Response? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_list
    }

    override fun initView() {
        // Must run before initRecyclerView, or the adapter would be built with type == 2 treated
        // as false.
        mUserInfo = ParamStore.getInstance().getUserInfo()
        // 初始化列表
        initRecyclerView()
        refreshLayout?.setOnRefreshListener(this::onRefresh)
        refreshLayout?.setOnLoadMoreListener(this::onLoadMore)
    }

    override fun initData() {
        requestList()
    }

    /**
     * Page numbers start at 1. Refresh resets the page to 1, load-more adds one, and a failed or
     * rejected answer takes one back. For example, if loading page 3 fails, the page returns to 2,
     * so the next load-more asks for page 3 again.
     */
    private var page: Int = 1
    private var pageSize: Int = 10

    private fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        requestList()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        requestList()
    }

    private fun requestList() {
        val request = EasyHttp.get(this)
        val api = InviteListApi()
        api.setCurrent(page)
        api.setSize(pageSize)
        request.api(api).request(object : HttpCallback<HttpListData<InviteListApi.Response>>(this) {
            // Both refresh and load-more are finished together on every answer, whichever of them
            // started the request.
            override fun onEnd(call: Call?) {
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }

            // A page that did not load is asked for again by the next load-more.
            override fun onFail(e: Exception?) {
                super.onFail(e)
                if (page > 1) page--
            }

            override fun onSucceed(data: HttpListData<InviteListApi.Response>?) {
                if (data != null && data.isSuccess()) {
                    val list = data.getData()?.getList()
                    // Page 1 replaces the rows and later pages append to them, so a refresh never
                    // leaves old rows behind.
                    if (page == 1) {
                        //清空数据源
                        inviteListAdapter.clearData()
                    }
                    inviteListAdapter.addData(list as MutableList<InviteListApi.Response>?)
                    // The empty view appears only when page 1 comes back as a non-null empty list.
                    // An empty page 2 keeps the rows already shown and calls showComplete.
                    if (null != list && list.isEmpty() && page == 1) {
                        showEmpty()
                    } else {
                        showComplete()
                    }
                } else if (page > 1) page--
            }
        })
    }


    override fun getStatusLayout(): StatusLayout? = hintLayout

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (mUserInfo?.type == 2) {
            // The position is used directly as an index into the adapter's data.
            val info: InviteListApi.Response = inviteListAdapter.getItem(position)
            InviteDetailActivity.start(this, info.appUserId, info.appUserName)
        }
    }
}
