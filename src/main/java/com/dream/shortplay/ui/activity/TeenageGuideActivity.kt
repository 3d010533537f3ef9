/*
 * Teenage-mode guide screen. The next button opens TeenagePassActivity only when the agreement
 * checkbox is ticked, and otherwise shows a prompt toast. Tapping the protocol text opens the
 * protocol page in BrowserActivity.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import aop.ClickTracked
import com.dream.shortplay.app.AppActivity
import com.dream.suikan.R
import com.hjq.shape.view.ShapeButton
import toast.ToastHelper
import android.widget.CheckBox

class TeenageGuideActivity : AppActivity() {

    companion object Launcher {

        fun start(context: Context) {
            val intent = Intent(context, TeenageGuideActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val nextButton by lazy { findViewById<ShapeButton>(R.id.button) }
    private val agreeCheckBox by lazy { findViewById<CheckBox>(R.id.checkbox) }
    private val protocolView by lazy { findViewById<AppCompatTextView>(R.id.tv_protocol) }

    override fun getLayoutId(): Int {
        return R.layout.activity_teenage_guide
    }

    override fun initData() {

    }

    override fun initView() {
        // Both views route to onClick, which dispatches on the view id.
        nextButton?.setOnClickListener(this)
        protocolView?.setOnClickListener(this)
    }

    @ClickTracked
    override fun onClick(view: View) {
        when (view.id) {
            R.id.button -> {
                // Comparing with true means a missing checkbox counts as unticked.
                if (agreeCheckBox?.isChecked == true) {
                    // Started without the extra argument that TeenageActivity passes on exit.
                    TeenagePassActivity.start(this)
                } else {
                    ToastHelper.show("请阅读并同意《儿童信息个人保护指引》")
                }
            }

            R.id.tv_protocol -> {
                BrowserActivity.start(this, "http://policy.example/teenage_protocol.html")
            }
        }
    }
}
