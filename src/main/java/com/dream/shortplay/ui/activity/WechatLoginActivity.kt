/*
 * Shows a WeChat login screen that sends a SendAuth request through the WeChat open SDK once the
 * user has ticked the agreement box and WeChat is installed, then waits for the outcome on
 * EventBus. initData registers the activity as a subscriber and onDestroy unregisters it, so a
 * result posted elsewhere reaches onMessageEvent while the screen lives. A loading dialog is shown
 * before the request and hidden when a result arrives or the activity resumes. Only a successful
 * result closes the screen; back and cancel simply finish it.
 */
package com.dream.shortplay.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.dream.shortplay.app.AppActivity
import com.dream.suikan.R
import com.hjq.shape.layout.ShapeLinearLayout
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.payment.AuthEvents
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import toast.ToastHelper

class WechatLoginActivity : AppActivity() {

    var wxApi: IWXAPI? = null
    
    val backButton: ImageView? by lazy { findViewById(R.id.iv_back) }
    val authLayout: ShapeLinearLayout? by lazy { findViewById(R.id.ll_wechat_auth) }
    val cancelLayout: ShapeLinearLayout? by lazy { findViewById(R.id.ll_wechat_cancel) }
    val userAgreementView: TextView? by lazy { findViewById(R.id.tv_user_agreement) }
    val privacyPolicyView: TextView? by lazy { findViewById(R.id.tv_privacy_policy) }

    val checkBox: CheckBox? by lazy { findViewById(R.id.checkbox) }

    override fun getLayoutId(): Int {
        return R.layout.activity_wechat_login
    }

    override fun initData() {
        // 注册EventBus
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        // 初始化微信API
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")

        // 返回按钮
        backButton?.setOnClickListener {
            finish()
        }
        // 微信授权登录
        authLayout?.setOnClickListener {
            // The agreement checkbox gates the request: if it is unchecked, a toast is shown and
            // nothing is sent.
            if (!checkBox?.isChecked!!) {
                ToastHelper.show("请先阅读并同意《用户协议》和《隐私政策》")
                return@setOnClickListener
            }

            wxApi?.let { api ->
                if (!api.isWXAppInstalled) {
                    ToastHelper.show("请先安装微信")
                    return@let
                }

                // 显示加载提示
                showDialog()

                // 发送微信登录请求
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                // The current time in milliseconds makes each request's state differ, e.g. time
                // 1234 gives "wechat_login_1234".
                req.state = "wechat_login_${System.currentTimeMillis()}"

                wxApi?.sendReq(req)
            }
        }
        // 取消按钮
        cancelLayout?.setOnClickListener {
            finish()
        }
        // 用户协议
        userAgreementView?.setOnClickListener {
            BrowserActivity.start(this, "http://docs.example/suikan/user_agreement.html")
        }
        // 隐私政策
        privacyPolicyView?.setOnClickListener {
            BrowserActivity.start(this, "http://docs.example/suikan/user_privacy.html")
        }
    }


    /**
     * Delivered on the main thread because the handler hides the dialog and may finish the
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AuthEvents.AuthResultEvent) {

        // 关闭loading
        hideDialog()

        // A failed result only hides the dialog, leaving the screen open for another attempt.
        if (event.isSuccess()) {
            // 登录成功
            finish()
        } 
    }

    public override fun onResume() {
        // Coming back from WeChat resumes this activity, so the dialog is cleared even if no
        // result event has arrived.
        hideDialog()
        super.onResume()
    }

    public override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, WechatLoginActivity::class.java)
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
