/*
 * Opens a ConfirmDialog with an empty message whenever the title view is tapped.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import app.dialog.ConfirmDialog

import com.dream.shortplay.app.AppActivity
import com.dream.suikan.R

class DemoActivity :AppActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, DemoActivity::class.java)
            // Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK, or Android rejects the start.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val titleView by lazy { findViewById<TextView>(R.id.tv_title) }
    override fun getLayoutId(): Int = R.layout.activity_demo

    override fun initView() {
        // The lookup is lazy and the result nullable, so a layout without tv_title just registers
        // no listener.
        titleView?.setOnClickListener { v ->
            showConfirmDialog(this, v)
        }
    }

    override fun initData() {

    }

    private fun showConfirmDialog(activity: AppActivity, view: View) {
        // The dialog result is ignored
        ConfirmDialog.Builder(activity, "") {
        }.build().show()
    }
}
