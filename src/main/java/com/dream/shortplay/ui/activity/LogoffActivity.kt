/*
 * Account deletion screen. The button only proceeds when the notice checkbox is ticked, and
 * otherwise shows a toast. When ticked, it opens a confirmation dialog that cannot be cancelled.
 * Its cancel button dismisses it, and its confirm text posts LogoffApi. LogoffCallback then clears
 * the stored user info and, one second later, hands off to ActivityStackManager.onLogoff.
 */
package com.dream.shortplay.ui.activity

import toast.ToastHelper
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatTextView
import app.anim.DialogAnim
import app.auth.ActivityStackManager
import app.auth.ParamStore
import aop.ClickTracked
import com.dream.base.BaseDialog
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.LogoffApi
import com.dream.shortplay.http.request.HttpData
import com.dream.suikan.R
import com.hjq.shape.view.ShapeButton
import network.EasyHttp
import callback.HttpCallback

class LogoffActivity : AppActivity() {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, LogoffActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val checkBox by lazy { findViewById<CheckBox>(R.id.checkbox)}
    private val button by lazy { findViewById<ShapeButton>(R.id.button)}

    override fun getLayoutId(): Int {
        return R.layout.activity_logoff
    }

    override fun initView() {
        // The activity is the click listener; onClick tells the views apart by id.
        button?.setOnClickListener(this)
    }

    override fun initData() {

    }

    @ClickTracked
    override fun onClick(view: View) {
        super.onClick(view)
        if (view.id == R.id.button) {
            // A null checkbox counts as unticked, so it also leads to the toast.
            if (checkBox?.isChecked == true) {
                // The dialog lives outside the activity's layout, so its buttons are wired by
                // their ids inside dialog_logoff_tip.
                BaseDialog.DefaultBuilder(this)
                    .setContentView(R.layout.dialog_logoff_tip)
                    .setAnimStyle(DialogAnim.commonStyle)
                    .setCancelable(false)
                    .setOnClickListener(R.id.btn_cancel,CancelClickListener())
                    .setOnClickListener(R.id.tv_logoff, object : BaseDialog.OnClickListener<AppCompatTextView> {
                        override fun onClick(dialog: BaseDialog?, view: AppCompatTextView) {
                            EasyHttp.post(this@LogoffActivity)
                                .api(LogoffApi())
                                .request(LogoffCallback(this@LogoffActivity))
                        }
                    })
                    .show()
            } else {
                ToastHelper.show("请阅读并同意以上注销须知")
            }
        }
    }

    /**
     * Only dismisses the dialog; no request is made.
     */
    class CancelClickListener : BaseDialog.OnClickListener<ShapeButton>{
        override fun onClick(dialog: BaseDialog?, view: ShapeButton) {
            dialog?.dismiss()
        }

    }

    /**
     * Keeps the activity so it can post the delayed step on it after the answer arrives.
     */
    class LogoffCallback(private val activity: LogoffActivity) : HttpCallback<HttpData<Any?>>(activity) {
        override fun onSucceed(result: HttpData<Any?>?) {
            // Only a successful answer deletes the account here; any other answer says why and
            // leaves the user signed in. Stored user info is cleared before the delayed step.
            if (result?.isSuccess() != true) return ToastHelper.show(result?.getMessage())
            ToastHelper.show("已注销账号")
            ParamStore.getInstance().clearUserInfo()
            // onLogoff runs 1000 ms after the toast, and the user info is already cleared by then.
            activity.postDelayed({
                ActivityStackManager.getInstance().onLogoff()
            }, 1000)
        }
    }
}
