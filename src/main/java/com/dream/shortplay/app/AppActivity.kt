/*
 * Base for the app's screens. On layout it finds the first title bar in the content view and makes
 * this activity its listener. Unless a subclass turns the status bar off, it also applies the
 * cached ImmersionBar setup and fits the title bar to it. A reference count ties showDialog to
 * hideDialog, so nested loads share one wait dialog, which onDestroy dismisses.
 */
package com.dream.shortplay.app

import android.graphics.drawable.Drawable
import android.view.View
import app.dialog.WaitDialog
import com.dream.base.BaseActivity
import com.dream.base.BaseDialog
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

/**
 * The app's screens: a light status bar that the title bar sits below, the title bar's back
 * button closing the screen, and a loading dialog.
 */
abstract class AppActivity : BaseActivity(), OnTitleBarListener {

    private var titleBar: TitleBar? = null
    /**
     * Built once by getStatusBarConfig and cached, so every caller, initLayout included, works on
     * the same instance.
     */
    private var statusBarConfig: ImmersionBar? = null
    /**
     * Created on the first showDialog and reused for every later one.
     */
    private var waitDialog: BaseDialog? = null
    /**
     * Number of showDialog calls not yet matched by hideDialog; for example two shows and one hide
     * keep the dialog up, and the second hide dismisses it.
     */
    private var waitCount = 0

    override fun initLayout() {
        super.initLayout()
        titleBar = findTitleBar(findViewById(android.R.id.content))
        titleBar?.setOnTitleBarListener(this)
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init()
            // Done only when a title bar was found; a screen without one still gets the status bar
            // setup.
            titleBar?.let { ImmersionBar.setTitleBar(this, it) }
        }
    }

    override fun onDestroy() {
        waitDialog?.dismiss()
        super.onDestroy()
    }

    open fun isStatusBarEnabled(): Boolean = true

    fun getStatusBarConfig(): ImmersionBar {
        return statusBarConfig ?: ImmersionBar.with(this).statusBarDarkFont(true).also { statusBarConfig = it }
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        titleBar?.setTitle(title)
    }

    fun setTitleBarIcon(drawable: Drawable?) {
        titleBar?.setRightIcon(drawable)
    }

    override fun onLeftClick(view: View) {
        onBackPressed()
    }

    /** Shows the loading dialog until as many [hideDialog] calls have come. */
    fun showDialog() {
        // A finishing screen neither counts the call nor shows the dialog, so a later hideDialog
        // has nothing to undo.
        if (isFinishing || isDestroyed) return
        waitCount++
        (waitDialog ?: WaitDialog.Builder(this).build().also { waitDialog = it }).show()
    }

    fun hideDialog() {
        // The waitCount > 0 check keeps extra hides from driving the count below zero.
        if (waitCount > 0 && --waitCount == 0) waitDialog?.dismiss()
    }

    fun isShowDialog(): Boolean = waitDialog?.isShowing == true
}
