/*
 * Displays a web page, whose URL arrives as an intent extra, inside a BrowserView with
 * pull-to-refresh, a progress bar and a status layout. start refuses an empty URL. initData then
 * shows the loading state, attaches the two inner clients and loads the page. The chrome client
 * feeds progress, title and site icon into the screen. The page client hides the progress bar,
 * ends the refresh and shows content when a page finishes. A load error replaces the page with an
 * error state whose retry reloads it, and the back key walks the web history before leaving.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.widget.BrowserView
import com.dream.shortplay.widget.StatusLayout
import com.dream.suikan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import action.StatusAction
import aop.CheckNet
import aop.DebugLog

class BrowserActivity : AppActivity(), StatusAction, OnRefreshListener {

    companion object {
        /**
         * Extra key under which start stores the URL and initData reads it back.
         */
        const val URL_KEY = "url"

        @CheckNet
        @DebugLog
        fun start(context: Context, url: String) {
            // An empty URL opens nothing, which lets initData assume the extra is present.
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra(URL_KEY, url)
            // 如果不是在 Activity 中启动的话，就要加入一个新的任务栈
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }


    private val hintLayout by lazy {
        findViewById<StatusLayout?>(R.id.hl_browser_hint)
    }

    private val progressBar by lazy {
        findViewById<ProgressBar>(R.id.pb_browser_progress)
    }

    /** 下拉刷新组件  */
    private val refreshLayout by lazy {
        findViewById<SmartRefreshLayout>(R.id.sl_browser_refresh)
    }

    /** 浏览器视图  */
    private val browserView by lazy {
        findViewById<BrowserView>(R.id.wv_browser_view)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_browser
    }

    override fun getStatusLayout(): StatusLayout? {
        return hintLayout
    }

    override fun initView() {
        browserView?.setLifecycleOwner(this)
        // 设置下拉刷新监听
        refreshLayout?.setOnRefreshListener(this)
    }

    /**
     * Pull-to-refresh reloads the current page; the refresh indicator is ended in onPageFinished.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        reloadPage()
    }

    override fun initData() {
        // The loading state stays until onPageFinished calls showComplete or an error shows the
        // error state.
        showLoading()
        browserView?.apply {
            setBrowserViewClient(BrowserPageClient())
            setBrowserChromeClient(BrowserChromeClient(this))
            // 加载网页
            loadUrl(getString(URL_KEY)!!)
        }
    }

    @CheckNet
    fun reloadPage() {
        // 重新载入当前网页
        browserView?.reload()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (browserView != null) {
            // Back steps through the page history first and finishes the screen only when there is
            // nothing left to go back to.
            if (keyCode == KeyEvent.KEYCODE_BACK && browserView?.canGoBack() == true) {
                browserView?.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onLeftClick(view: View) {
        finish()
    }


    /**
     * [WebChromeClient]
     */
    internal inner class BrowserChromeClient(view: BrowserView) : BrowserView.BrowserChromeClient(view) {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // WebView reports progress from 0 to 100, which matches the ProgressBar's default
            // maximum.
            progressBar?.progress = newProgress
        }

        override fun onReceivedTitle(view: WebView, title: String?) {
            // A page without a title keeps the existing title.
            if (title == null) {
                return
            }
            setTitle(title)
        }

        override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
            if (icon == null) {
                return
            }
            // 显示 WebView 加载的网站图标
            setTitleBarIcon(BitmapDrawable(resources, icon))
        }
    }

    /**
     * [WebViewClient]
     */
    internal inner class BrowserPageClient : BrowserView.BrowserViewClient(){
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            progressBar?.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            progressBar?.visibility = View.GONE
            refreshLayout?.finishRefresh()
            showComplete()
        }

        override fun onReceivedError(
            view: WebView, errorCode: Int, description: String,
            failingUrl: String
        ) {
            // Posting defers showing the error state until this WebView callback has returned.
            post({ retryLoad(this@BrowserActivity) })
        }


        /**
         * Retry reloads the same page, and a successful finish then replaces the error state
         * through showComplete.
         */
        private fun retryLoad(activity: BrowserActivity?) {
            showError(object : StatusLayout.RetryListener {
                override fun onRetry(layout: StatusLayout) {
                    reloadPage()
                }
            })
        }
    }
}
