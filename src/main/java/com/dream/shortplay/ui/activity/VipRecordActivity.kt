/*
 * Shows the user's membership purchase records in a list loaded page by page, ten per page, with
 * pull-to-refresh and load-more. initData loads the first page. Refresh resets currentPage to 1
 * and load-more increments it before calling loadRecords, which sends the page number and size to
 * VipRecordApi. Page 1 replaces the adapter's rows and later pages append to them. The hint layout
 * then switches between the empty and the normal state.
 */
package com.dream.shortplay.ui.activity

import callback.HttpCallback

import network.EasyHttp
import okhttp3.Call

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.VipRecordApi
import com.dream.shortplay.http.request.HttpListData
import com.dream.shortplay.ui.adapter.VipRecordAdapter
import com.dream.shortplay.widget.StatusLayout
import com.dream.suikan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import action.StatusAction

class VipRecordActivity : AppActivity(),StatusAction {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, VipRecordActivity::class.java)
            if (context !is Activity)intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
    private val hintLayout : StatusLayout? by lazy { findViewById(R.id.hint_layout) }
    private val recyclerView : RecyclerView? by lazy { findViewById(R.id.recycler_view) }
    private val refreshLayout : SmartRefreshLayout? by lazy { findViewById(R.id.refresh) }
    private var vipRecordAdapter:VipRecordAdapter? = null
    /**
     * A one-based page number shared by both listeners and the request callbacks; it is moved
     * before the request is sent and stepped back when a later page does not arrive.
     */
    private var currentPage = 1
    private var pageSize = 10
    override fun getLayoutId(): Int {
        return R.layout.activity_vip_record
    }

    override fun initView() {
        recyclerView?.let {
            vipRecordAdapter = VipRecordAdapter(this)
            it.adapter = vipRecordAdapter
        }
        refreshLayout?.setOnRefreshListener {
            // Refresh always restarts at page 1, so the success branch clears the old rows before
            // adding the new ones.
            currentPage = 1
            loadRecords()
        }
        refreshLayout?.setOnLoadMoreListener {
            // Advanced before the request is made; for example, from page 2 it asks for page 3.
            currentPage++
            loadRecords()
        }
    }

    private fun loadRecords() {
        EasyHttp.get(this)
            .api(VipRecordApi().apply {
                setCurrent(currentPage)
                setSize(pageSize)
            })
            .request(object : HttpCallback<HttpListData<VipRecordApi.Response>>(this) {
                // Both indicators are finished on every answer, whichever gesture started the load.
                override fun onEnd(call: Call?) {
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

                // A page that did not load is asked for again by the next load-more.
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    if (currentPage > 1) currentPage--
                }

                override fun onSucceed(result: HttpListData<VipRecordApi.Response>) {

                    // A reply that is not successful is treated like a failure: a page above 1 is
                    // stepped back, so the same page is asked for again.
                    if (result.isSuccess){
                        val dataList = result.data?.getList()
                        if (currentPage ==1){
                            vipRecordAdapter?.clearData()
                        }
                        vipRecordAdapter?.addData(dataList as MutableList<VipRecordApi.Response>?)
                        // The empty view appears only when page 1 returns no rows; an empty later
                        // page keeps the rows already shown and calls showComplete.
                        if (dataList?.isEmpty() == true&& currentPage == 1){
                            showEmpty()
                        }else{
                            showComplete()
                        }
                    } else if (currentPage > 1) currentPage--
                }
            })
    }

    override fun initData() {

        loadRecords()
    }

    override fun getStatusLayout(): StatusLayout? {
       return hintLayout

    }
}
