/*
 * Shows, page by page, the invite earnings that come from one invited user, whose id and name
 * arrive as intent extras from start(). initView reads them, sets the title and adapter, and hooks
 * pull-to-refresh and load-more. Both gestures and initData run loadInvites, which requests the
 * current page. The page field is shared between those listeners and the response callback:
 * refresh resets it to 1, load-more raises it, and a failed or unsuccessful answer lowers it
 * again.
 */
package com.dream.shortplay.ui.activity

import network.EasyHttp

import action.StatusAction
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.InviteDetailApi
import com.dream.shortplay.http.api.InviteListApi
import com.dream.shortplay.http.request.HttpListData
import com.dream.shortplay.ui.adapter.InviteListAdapter
import com.dream.shortplay.widget.StatusLayout
import com.dream.suikan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import callback.HttpCallback
import okhttp3.Call

class InviteDetailActivity : AppActivity(), StatusAction {

    companion object InviteDetailLauncher {

        fun start(context: Context, userId: String, userName: String) {
            val intent = Intent(context, InviteDetailActivity::class.java).apply {
                putExtra(EXTRA_USER_ID, userId)
                putExtra(EXTRA_USER_NAME, userName)
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Extra keys written by start(); initView reads the user id and name back with them.
         */
        const val EXTRA_USER_ID = "INVITE_USER_ID"
        const val EXTRA_USER_NAME = "INVITE_USER_NAME"

    }

    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refresh) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val hintLayout by lazy { findViewById<StatusLayout>(R.id.hint_layout) }

    private lateinit var inviteAdapter: InviteListAdapter

    private var userId: String? = null
    private var userName: String? = null

    /**
     * A 1-based page number; on page 1 the adapter is cleared before the rows are added.
     */
    private var page: Int = 1
    private var pageSize: Int = 10

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_detail
    }

    override fun initView() {
        userId = getString(EXTRA_USER_ID)
        userName = getString(EXTRA_USER_NAME)

        setTitle("来自${userName}的收益")
        recyclerView?.let {
            inviteAdapter = InviteListAdapter(this, false, true)
            it.adapter = inviteAdapter
        }

        refreshLayout?.let {
            // 设置下拉刷新监听器
            it.setOnRefreshListener { _ ->
                page = 1
                // page is set to 1 before the request is sent, so the callback clears the old
                // rows.
                loadInvites()
            }

            // 设置上拉加载监听器
            it.setOnLoadMoreListener { _ ->
                page++
                loadInvites()
            }
        }

    }

    override fun initData() {
        loadInvites()
    }

    override fun getStatusLayout(): StatusLayout? {
        return hintLayout
    }

    private fun loadInvites() {
        EasyHttp.get(this)
            .api(InviteDetailApi().apply {
                // Page and size are copied into the request when it is built, so later changes to
                // the fields do not affect a call already sent.
                setCurrent(page)
                setSize(pageSize)
                // The request's userId is private, so its setter takes the activity's field.
                setUserId(this@InviteDetailActivity.userId)
            })
            .request(object : HttpCallback<HttpListData<InviteListApi.Response>>(this) {
                // 完成刷新和加载: both finish calls run on every answer, whichever gesture started
                // the load.
                override fun onEnd(call: Call?) {
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

                // A page that did not load is asked for again by the next load-more.
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // For example, a failed load of page 3 drops page back to 2, while a failed
                    // first page stays at 1.
                    if (page > 1) page--
                }

                override fun onSucceed(result: HttpListData<InviteListApi.Response>?) {
                    if (result?.isSuccess() == true) {
                        val list = result.data?.list

                        // 首页数据刷新
                        if (page == 1) {
                            inviteAdapter.clearData()
                        }

                        // On later pages, rows are appended to the ones already shown.
                        inviteAdapter.addData(list as MutableList<InviteListApi.Response>?)
                        // 检查是否没有数据
                        if (list?.isEmpty() != true || page != 1) {
                            showComplete()
                        } else {
                            showEmpty()
                        }
                    } else if (page > 1) page--
                }
            })

    }

}
