/*
 * Login screen that only provides its layout; start opens it from an existing activity, and its
 * view and data setup do nothing.
 */
package com.dream.shortplay.ui.activity

import android.content.Intent
import com.dream.shortplay.app.AppActivity
import com.dream.suikan.R

class LoginActivity : AppActivity() {
    companion object {
        fun start(activity: AppActivity) {
            activity.startActivity(Intent(activity, LoginActivity::class.java));
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
