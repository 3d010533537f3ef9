/*
 * Runs a three-step password screen for youth mode: state 1 takes a new code, state 2 asks for it
 * again, and any other state checks the existing code to turn the mode off. The input's completion
 * callback stores the code in the field for the current state and enables the button, which then
 * advances the step or sends a request. refreshUi must follow every state change, and a successful
 * save or check updates UserStore and notifies AppStore.
 */
package com.dream.shortplay.ui.activity

import toast.ToastHelper

import callback.HttpCallback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.DeviceUtils
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.TeenageSavePassApi
import com.dream.shortplay.http.api.TeenageVerifyPassApi
import com.dream.shortplay.http.request.HttpData
import com.dream.suikan.R
import com.hjq.shape.view.ShapeButton
import com.king.view.splitedittext.SplitEditText
import network.EasyHttp
import store.AppStore
import store.UserStore

/**
 *    desc   : 青少年模式密码设置界面
 */
class TeenagePassActivity : AppActivity() {

    companion object {

        const val EXTRA_STATE: String = "STATE"

        /**
         * state defaults to 1, so callers that only set a password can omit it; a context that is
         * not an Activity has no task to join, so the new-task flag is added.
         */
        fun start(context: Context, state: Int = 1) {
            val intent = Intent(context, TeenagePassActivity::class.java)
            intent.putExtra(EXTRA_STATE, state)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    //密码输入框
    private val inputView by lazy { findViewById<SplitEditText>(R.id.et_input) }

    //下一步
    private val button by lazy { findViewById<ShapeButton>(R.id.button) }

    //标题
    private val titleView: AppCompatTextView? by lazy { findViewById(R.id.tv_title) }

    //描述
    private val subTitleView: AppCompatTextView? by lazy { findViewById(R.id.tv_sub_title) }

    //申诉容器布局
    private val containerLayout: LinearLayoutCompat? by lazy { findViewById(R.id.ll_container) }

    //申诉按钮
    private val appealView: TextView? by lazy { findViewById(R.id.tv_appeal) }

    // 1开启 2确认 3关闭
    private var state: Int = 1

    /**
     * Codes captured by the completion callback for states 1, 2 and the check step; refreshUi does
     * not reset them, but the button stays disabled until a new code completes, so a stale value
     * is never sent.
     */
    private var firstPassword: String = ""
    private var confirmPassword: String = ""
    private var verifyPassword: String = ""

    private fun refreshUi() {
        when (state) {
            1 -> {
                titleView?.text = "设置密码"
                subTitleView?.text = "开启青少年模式，需要设置独立密码"
            }
            2 -> {
                titleView?.text = "确认密码"
                subTitleView?.text = "确认密码后即可开启青少年模式"
            }
            else -> {
                titleView?.text = "输入密码"
                subTitleView?.text = "关闭青少年模式，需要确认密码"
            }
        }
        // Clearing the input and disabling the button means each step starts empty, and the button
        // comes back only once a full code has been entered again.
        inputView?.text?.clear()

        //禁用按钮
        button?.isEnabled = false
        containerLayout?.visibility = if (state == 3) View.VISIBLE else View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_teenage_pass
    }

    override fun initView() {
        // The state is read before refreshUi so that the first texts match the mode the caller
        // asked for.
        state = getInt(EXTRA_STATE)
        refreshUi()
        inputView?.setOnTextInputListener(object : SplitEditText.OnTextInputListener {
            override fun onTextInputCompleted(text: String) {
                if (state == 1) {
                    firstPassword = text
                    button?.isEnabled = true
                } else if (state == 2) {
                    confirmPassword = text
                    button?.isEnabled = true
                } else {
                    verifyPassword = text
                    button?.isEnabled = true
                }
            }

            override fun onTextInputChanged(text: String, length: Int) {
            }
        })
        button?.setOnClickListener {
            if (state == 1) {
                //设置密码
                state = 2
                // Moving to state 2 keeps firstPassword and clears the field, so the same code can
                // be typed again for comparison.
                refreshUi()
            } else if (state == 2) {
                //确认密码
                if (firstPassword == confirmPassword) {
                    EasyHttp.post(this)
                        .api(TeenageSavePassApi().apply {
                            setPassword(firstPassword)
                            // The code is saved together with the Android ID, and the check
                            // request below sends the same ID.
                            setDeviceId(DeviceUtils.getAndroidID())
                        })
                        .request(object : HttpCallback<HttpData<TeenageSavePassApi.Response>>(this) {

                            override fun onSucceed(result: HttpData<TeenageSavePassApi.Response>) {
                                // The mode is switched on only when the result reports success;
                                // otherwise nothing on screen changes.
                                if (result.isSuccess()) {
                                    UserStore.getInstance().setTeenageMode(true)
                                    AppStore.getInstance().onTeenageModeChanged()
                                }
                            }
                        })
                } else {
                    ToastHelper.show("两次密码输入不一致，请重新输入")
                    // On a mismatch the screen drops back to state 1, so both codes must be
                    // entered again.
                    state = 1
                    refreshUi()
                }
            } else {
                EasyHttp.post(this)
                    .api(TeenageVerifyPassApi().apply {
                        setPassword(verifyPassword)
                        setDeviceId(DeviceUtils.getAndroidID())
                    })
                    .request(object : HttpCallback<HttpData<TeenageVerifyPassApi.Response>>(this) {

                        override fun onSucceed(result: HttpData<TeenageVerifyPassApi.Response>) {
                            if (result.isSuccess()) {
                                val response = result.getData()
                                // The mode is switched off only when the result reports success
                                // and its data has a true state; null data counts as a wrong
                                // password.
                                if (response != null && response.state) {
                                    UserStore.getInstance().setTeenageMode(false)
                                    AppStore.getInstance().onTeenageModeChanged()
                                    return
                                }
                            }
                            // Every other outcome clears the input and disables the button, and
                            // the screen stays in the check state for another try.
                            refreshUi()
                            ToastHelper.show("密码错误，请重新输入")
                        }
                    })
            }
        }
        appealView?.setOnClickListener {
            ContactServiceActivity.start(this)
        }
    }

    override fun initData() {

    }
}
