/*
 * Shows a web page inside a MainActivity tab, with a progress bar, pull-to-refresh and a status
 * layout for errors. initView ties the browser to this fragment's lifecycle and sets up the
 * refresh listener. initData then adds both clients and loads a fixed start page. BrowserClient
 * shows or hides the progress bar, ends the refresh and switches between the page and a retry
 * error. ChromeClient passes the load progress, the favicon and the page title to the progress bar
 * and the title bar. The back key moves back through the web history before the parent handles it.
 */
package com.dream.shortplay.ui.fragment

import action.StatusAction
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import aop.CheckNet
import com.dream.shortplay.app.TitleBarFragment
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.shortplay.widget.BrowserView
import com.dream.shortplay.widget.StatusLayout
import com.dream.suikan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class StoreFragment : TitleBarFragment<MainActivity>(), StatusAction, OnRefreshListener {

    companion object {

        fun create(): StoreFragment = StoreFragment()
    }

    /**
     * These views are looked up in fragment_store when first used. Any of them may be null, so
     * each use goes through a safe call.
     */
    private val hintLayout: StatusLayout? by lazy { findViewById(R.id.hl_browser_hint) }
    private val progressBar: ProgressBar? by lazy { findViewById(R.id.pb_browser_progress) }
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById(R.id.sl_browser_refresh) }
    private val browserView: BrowserView? by lazy { findViewById(R.id.wv_browser_view) }

    override fun getLayoutId(): Int = R.layout.fragment_store

    /**
     * StatusAction uses this layout for the showComplete and showError states below.
     */
    override fun getStatusLayout(): StatusLayout? {
        return hintLayout
    }

    override fun initData() {
        browserView?.let { mBrowserView ->
            mBrowserView.setBrowserViewClient(BrowserClient())
            mBrowserView.setBrowserChromeClient(ChromeClient(mBrowserView))
            mBrowserView.loadUrl("https://www.baidu.com")
        }

    }

    override fun initView() {
        browserView?.setLifecycleOwner(this)
        refreshLayout?.setOnRefreshListener(this)
    }

    /**
     * A pull reloads the page. The refresh spinner is stopped later, in onPageFinished, not here.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        reload()
    }

    /**
     * Returns true to use up the back key while the browser has history, so it goes back one page
     * instead of leaving. Otherwise the parent decides.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        browserView?.let { mBrowserView ->
            if (keyCode == KeyEvent.KEYCODE_BACK && mBrowserView.canGoBack()) {
                mBrowserView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Both pull-to-refresh and the retry action on the error view come through this method.
     */
    @CheckNet
    private fun reload() {
        browserView?.reload()
    }

    inner class BrowserClient : BrowserView.BrowserViewClient() {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            progressBar?.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            progressBar?.visibility = View.GONE
            // If a pull-to-refresh is running, it ends here. showComplete then replaces any
            // earlier error view, so a reload that works after an error brings the page back.
            refreshLayout?.finishRefresh()
            showComplete()
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // Showing the error is posted to run later instead of running inside the client
            // callback.
            post { showRetryError(this@StoreFragment) }
        }

        private fun showRetryError(fragment: StoreFragment) {
            // The retry action on the error view reloads the current page through reload().
            fragment.showError {
                fragment.reload()
            }
        }
    }

    inner class ChromeClient(view: BrowserView) : BrowserView.BrowserChromeClient(view) {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // WebView reports progress from 0 to 100, and that value is written straight to the
            // bar.
            progressBar?.progress = newProgress
        }

        override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
            // A null icon or title is ignored, so the title bar keeps what it showed before.
            if (icon == null) return
            setRightIcon(BitmapDrawable(resources, icon))
        }

        override fun onReceivedTitle(view: WebView, title: String?) {
            if (title == null) return
            setTitle(title)
        }
    }
}
