/*
 * Shows the user's coin and cash balances and a paged list of wallet records, with two tabs that
 * choose whether coin or cash records are listed. The fields page, pageSize and type form the
 * query that loadWalletRecords sends. Refresh, load-more and tab selection each change page or
 * type first and then call it, so all three paths share that query state. The balances are fetched
 * again in every onResume, apart from the list. The title bar's right view opens a guide dialog,
 * while the withdraw row starts WithdrawActivity.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dream.base.BaseDialog
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.WalletRecordApi
import com.dream.shortplay.http.request.HttpListData
import com.dream.shortplay.ui.adapter.TabAdapter
import com.dream.shortplay.ui.adapter.WalletRecordAdapter
import com.dream.shortplay.widget.StatusLayout
import com.dream.suikan.R
import com.hjq.bar.TitleBar
import com.hjq.shape.layout.ShapeLinearLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import action.StatusAction
import callback.HttpCallback
import app.dialog.GuideDialog
import network.EasyHttp
import okhttp3.Call
import app.auth.ParamStore

class BenefitActivity : AppActivity(), TabAdapter.TabSelectListener, StatusAction {
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, BenefitActivity::class.java)
            // 如果不是在 Activity 中启动的话，就要加入一个新的任务栈
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Views are looked up on first access, which first happens in initView.
     */
    private val titleBar by lazy {
        findViewById<TitleBar>(R.id.title_bar)
    }
    private val coinText by lazy {
        findViewById<TextView>(R.id.tv_coin)
    }
    private val cashText by lazy {
        findViewById<TextView>(R.id.tv_cash)
    }
    private val tabView by  lazy {
        findViewById<RecyclerView>(R.id.tab_view)
    }
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }
    private val refreshLayout by lazy {
        findViewById<SmartRefreshLayout>(R.id.refresh)
    }
    private val hintLayout by lazy {
        findViewById<StatusLayout>(R.id.hint_layout)
    }

    private val withdrawLayout by lazy {
        findViewById<ShapeLinearLayout>(R.id.ll_withdraw)
    }

    /**
     * Created in initView once the record list is found, then filled and cleared by the request
     * callback.
     */
    private var walletRecordAdapter: WalletRecordAdapter? = null
    private var tabAdapter: TabAdapter? = null
    /**
     * Kept so the dialog's agree listener can dismiss it; each click on the title bar's right view
     * builds a new dialog and replaces this reference.
     */
    private var dialog: BaseDialog? = null
    /**
     * A 1-based page number sent as the current page: reset to 1 by refresh and tab changes,
     * raised by load-more, and lowered again when that page fails.
     */
    private var page = 1
    private var pageSize = 10
    /** 1.为金币记录 2.为现金记录  */
    private var type = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_benefit
    }


    /**
     * Restarts from the first page; onSucceed clears the old rows only when page is 1.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadWalletRecords()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example: after pages 1 and 2 have loaded, page becomes 3 before the request, and if that
        // request fails it drops back to 2.
        page++
        loadWalletRecords()
    }

    private fun showWithdrawDialog(v: View) {
        // The dialog cannot be cancelled, so it closes only through the agree button's listener.
        dialog =  GuideDialog.Builder(this).setCancelable(false)
            .setAgreeClickListener{ dismissWithdrawDialog(it) }
            .build()
        dialog?.show()
    }

    private fun dismissWithdrawDialog(v : View) {
        dialog?.dismiss()
    }


    private fun onWithdrawClick(view : View) {
        WithdrawActivity.start(this)
    }
    override fun getStatusLayout(): StatusLayout? {
        return hintLayout
    }


    override fun initView() {
        // Tab order matters, because canSelect maps position 0 to type 1 (coin) and position 1 to
        // type 2 (cash).
        tabAdapter = TabAdapter(this, TabAdapter.TYPE_BENEFIT_TYPE)
        tabAdapter?.addItem("金币记录")
        tabAdapter?.addItem("现金记录")
        tabAdapter?.setTabSelectListener(this)
        tabView?.adapter = tabAdapter

        recyclerView?.let {
            walletRecordAdapter = WalletRecordAdapter(this)
            it.adapter = walletRecordAdapter
        }

        refreshLayout?.setOnRefreshListener {
            onRefresh(it)
        }

        refreshLayout?.setOnLoadMoreListener {
            onLoadMore(it)
        }

        titleBar?.let {
            val right = it.getRightView()
            right?.let {
                right.setOnClickListener(this::showWithdrawDialog)
            }
        }

        withdrawLayout?.setOnClickListener(this::onWithdrawClick)
    }

    override fun initData() {
        loadWalletRecords()
    }


    /**
     * Builds the query from the current page, pageSize and type, so callers must set those fields
     * before calling.
     */
    fun loadWalletRecords() {
        val api = WalletRecordApi()
        api.setCurrent(page)
        api.setSize(pageSize)
        api.setType(type)
        EasyHttp.get(this)
            .api(api)
            .request(object : HttpCallback<HttpListData<WalletRecordApi.Response>>(this) {
                // The same callback serves refresh, load-more and tab changes, so both refresh
                // and load-more indicators are stopped, whether the request succeeded or not.
                override fun onEnd(call: Call?) {
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                }

                // A page that did not load is asked for again by the next load-more.
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    if (page > 1) page--
                }

                // A response that arrives but reports failure is handled like onFail, rolling back
                // a load-more page.
                override fun onSucceed(result: HttpListData<WalletRecordApi.Response>) {
                    if (result.isSuccess()) {
                        val listData =
                            result.getData()?.getList()
                        // Page 1 replaces the list; later pages append to it.
                        if (page == 1) {
                            walletRecordAdapter?.clearData()
                        }
                        walletRecordAdapter?.addData(listData as MutableList<WalletRecordApi.Response>?)
                        // The empty view appears only when the first page has no rows; an empty
                        // later page keeps the existing rows and shows content.
                        if (listData?.isEmpty() == true && page == 1) {
                            showEmpty()
                        } else {
                            showComplete()
                        }
                    } else if (page > 1) page--
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Balances are fetched on every resume, so they are current whenever the screen comes back
        // to the foreground.
        ParamStore.getInstance().fetchWallet(this) {
            coinText?.text = "${it?.coin}"
            cashText?.text = "${it?.cash}"
        }

    }
    override fun canSelect(recyclerView: RecyclerView?, position: Int): Boolean {
        // Example: position 1 gives type 2 (cash records), and the list restarts from page 1.
        type = position + 1
        page = 1
        loadWalletRecords()
        return true
    }
}
