/*
 * Runs the startup gate. If a MainActivity is already open it just closes. Otherwise it walks a
 * chain of callbacks: privacy consent, device verification, parameter and user-info loading, then
 * an optional splash ad. It ends by opening either the teenage screen or the main screen and
 * finishing itself. Each step starts the next only from its completion callback, so the order
 * cannot change.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import com.dream.base.BaseDialog
import com.dream.shortplay.app.AppActivity
import com.dream.suikan.R
import com.tencent.mmkv.MMKV
import ea.AdHelper
import store.AppStore
import ea.DeviceHelper
import app.auth.ParamStore
import store.UserStore
import toast.ToastHelper
import app.dialog.PrivacyDialogs

open class SplashActivity : AppActivity() {

    companion object Launcher {

        /**
         * Adds FLAG_ACTIVITY_NEW_TASK only for non-Activity contexts, because Android needs a task
         * to start an activity from such a context.
         */
        fun start(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val adView by lazy { findViewById<FrameLayout>(R.id.ad_view) }
    private var dialog: BaseDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        getStatusBarConfig().init()
    }

    override fun initData() {
        // With MainActivity already on the stack the whole startup chain is skipped and this
        // screen simply closes.
        if (AppStore.getInstance().hasActivity(MainActivity::class.java)) {
            finish()
        } else {
            checkPrivacy {
                checkDevice()
            }
        }
    }

    /**
     * Back presses do nothing, so this screen leaves only through its own finish() calls.
     */
    override fun onBackPressed() {
    }

    /**
     * Consent is the boolean "agree_privacy" in the default MMKV. Once it is true, every later
     * call runs onComplete at once without showing the dialog.
     */
    fun checkPrivacy(onComplete: () -> Unit) {
        if (!MMKV.defaultMMKV().getBoolean("agree_privacy", false)) {
            // The dialog is non-cancelable. The agree click writes true before dismissing, so the
            // delayed recheck after dismissal finds consent and moves on.
            dialog = PrivacyDialogs.PrivacyDialog(this).setCancelable(false).setAgreeClickListener { view ->
                MMKV.defaultMMKV().putBoolean("agree_privacy", true)
                dialog?.dismiss()
            }.setOnDismissListener(object : BaseDialog.OnDismissListener {
                override fun onDismiss(dialog: BaseDialog?) {
                    // Check again once the dialog is closed; continues only after the user agreed
                    postDelayed({ checkPrivacy(onComplete = onComplete) }, 1000)
                }
            }).build()
            dialog?.show()
        } else {
            onComplete()
        }
    }

    fun checkDevice() {
        // On failure only a toast is shown. No later step runs and the splash stays up.
        DeviceHelper.getInstance().verify(this) { success ->
            if (success) {
                ensureUserInfo {
                    showSplashAd()
                }
            } else {
                ToastHelper.show("设备存在风险，禁止登录")
            }
        }
    }

    fun ensureUserInfo(onComplete: () -> Unit) {
        // The three ParamStore calls are nested so each starts from the previous one's callback.
        // showSplashAd later reads getParamResponse from the same store.
        ParamStore.getInstance().prepare(this) {
            ParamStore.getInstance().fetchParams(this) {
                ParamStore.getInstance().fetchUserInfo(this) {
                    onComplete()
                }
            }
        }
    }

    fun showSplashAd() {
        AdHelper.getInstance().checkAd(context) { success ->
            val params = ParamStore.getInstance().getParamResponse() ?: return@checkAd
            // The ad is shown only if the check succeeded and showSplashAd is "1". Otherwise the flow
            // goes straight home.
            if (success && params.showSplashAd == "1") {
                AdHelper.getInstance().showSplash(context, adView) {
                    navigateToHome()
                }
            } else {
                navigateToHome()
            }
        }
    }

    /**
     * Finishing right after starting the next screen removes the splash from the back stack.
     */
    fun navigateToHome() {
        if (UserStore.getInstance().isTeenager()) {
            TeenageActivity.start(this)
        } else {
            MainActivity.start(this)
        }
        finish()
    }
}
