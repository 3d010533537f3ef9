/*
 * Shows a privacy-consent dialog. On construction it writes a numbered notice into the content
 * view and turns the two bracketed document titles in it into tappable links, each opening its
 * page in BrowserActivity. Tapping disagree goes through this builder's onClick and finishes every
 * activity via ActivityUtils. The agree button does nothing until setAgreeClickListener supplies a
 * handler. The nested span classes keep the Activity they were built with so they can start the
 * browser.
 */
package app.dialog

import com.blankj.utilcode.util.LogUtils

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.dream.base.BaseDialog
import com.dream.shortplay.ui.activity.BrowserActivity
import com.dream.suikan.R

object PrivacyDialogs {
    class PrivacyDialog(activity: Activity) :
        BaseDialog.Builder<PrivacyDialog>(activity) {


        /**
         * The renamed JVM getters avoid a clash with the public getContentText(),
         * getDisagreeText() and getAgreeButton() accessors.
         */
        @get:JvmName("contentTextLazy")
        private val contentText by lazy { findViewById<AppCompatTextView>(R.id.tv_content) }
        @get:JvmName("disagreeTextLazy")
        private val disagreeText by lazy { findViewById<AppCompatTextView>(R.id.tv_disagree) }
        @get:JvmName("agreeButtonLazy")
        private val agreeButton by lazy { findViewById<AppCompatButton>(R.id.btn_agree) }

        init {
            setContentView(R.layout.dialog_guide)
            // The builder itself is the click listener, so disagree taps land in the onClick
            // override below.
            getDisagreeText()?.setOnClickListener(this)
            val builder=StringBuilder()
            builder.append("以下是个人信息保护指引：\n\n")
            builder.append("1、您可以查看完整版《用户协议》和《隐私政策》以便了解我们收集使用、共享、存储信息的情况，以及对信息的保护措施。\n\n")
            builder.append("2、在浏览使用时，我们会收集、使用设备标识信息用于推荐。\n\n")
            builder.append("3、我们可能会基于IP地址对应的城市向您展示、推荐您所在地区的本地相关信息或内容，城市位置无需使用位置权限，仅通过IP地址确定城市及相关信息。\n\n")
            builder.append("4、我们可能会申请相册(存储)和相机权限，以实现设置、更换头像、完成应用升级、实现相关图片下载功能。\n\n")
            builder.append("5、我们可能会申请电话权限、收集手机应用安装信息，以保障软件服务的安全运营及效率、完成广告和信息的推送和统计。请您放心，我们不会通过该权限获取您的电话号码、通话内容，也不会在您不知情的情况下拨打电话。\n\n")
            builder.append("如果您同意请点击下面的按钮以接受我们的服务。\n\n")

            // Offsets come from the StringBuilder but apply unchanged to the SpannableString
            // copied from it. indexOf finds the first occurrence of each title, which here is
            // inside point 1. The text must keep containing both titles, since a missing one gives
            // -1 and an invalid span range.
            val string = SpannableString(builder)
            string.setSpan(
                UserAgreementSpan(activity),
                builder.indexOf("《用户协议》"),
                builder.indexOf("《用户协议》") + "《用户协议》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            string.setSpan(
                PrivacyPolicySpan(activity),
                builder.indexOf("《隐私政策》"),
                builder.indexOf("《隐私政策》") + "《隐私政策》".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            getContentText()?.text=string
            // LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick;
            // without it the links only render.
            getContentText()?.movementMethod = LinkMovementMethod.getInstance()
        }



        fun getContentText(): AppCompatTextView? {
            return contentText
        }

        fun getDisagreeText(): AppCompatTextView? {
            return disagreeText
        }

        fun getAgreeButton(): AppCompatButton? {
            return agreeButton
        }

        fun setAgreeClickListener(listener: View.OnClickListener):PrivacyDialog {
            getAgreeButton()?.setOnClickListener(listener)
            return this
        }


        /**
         * Runs the base click handling first, then, only for the disagree view, finishes all
         * activities.
         */
        override fun onClick(v: View) {
            super.onClick(v)
            if (R.id.tv_disagree == v.id) {
                LogUtils.d("点击了不同意")
                com.blankj.utilcode.util.ActivityUtils.finishAllActivities()
            }
        }
        /**
         * Opens the user agreement page in BrowserActivity, using the Activity that the dialog
         * passed in.
         */
        class UserAgreementSpan internal constructor(private val activity: Activity) : ClickableSpan() {
            override fun onClick(widget: View) {
                BrowserActivity.start(activity, "http://app.example/user_agreement.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Black replaces the link colour set by the base draw state.
                ds.color = Color.BLACK
                ds.isUnderlineText = true
            }
        }
        /**
         * Identical to UserAgreementSpan apart from the page it opens, so any styling change has
         * to be made in both.
         */
        class PrivacyPolicySpan internal constructor(private val activity: Activity) : ClickableSpan() {
            override fun onClick(widget: View) {
                BrowserActivity.start(activity, "http://app.example/user_privacy.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.BLACK
                ds.isUnderlineText = true
            }
        }
    }
}
