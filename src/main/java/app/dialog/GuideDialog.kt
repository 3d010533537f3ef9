/*
 * Builds a dialog from the dialog_guide layout that shows a fixed title and a four-paragraph rules
 * text, with only a confirm button visible. The view lookups are lazy and first run inside init,
 * after the layout is set, and callers attach the confirm action through setAgreeClickListener.
 */
package app.dialog

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.dream.base.BaseDialog
import com.dream.suikan.R

class GuideDialog {
    class Builder(activity: Activity) : BaseDialog.Builder<Builder>(activity) {
        /**
         * The getter is renamed on the JVM so it does not clash with the explicit getTitleView
         * method; the three views below do the same.
         */
        @get:JvmName("titleViewLazy")
        private val titleView: AppCompatTextView? by lazy { findViewById(R.id.tv_title) }
        @get:JvmName("contentViewLazy")
        private val contentView: AppCompatTextView? by lazy { findViewById(R.id.tv_content) }
        @get:JvmName("disagreeViewLazy")
        private val disagreeView: AppCompatTextView? by lazy { findViewById(R.id.tv_disagree) }
        @get:JvmName("agreeButtonLazy")
        private val agreeButton: AppCompatButton? by lazy { findViewById(R.id.btn_agree) }

        init {
            // This must run before any view is read, because each lazy lookup resolves on first
            // access against the current layout.
            setContentView(R.layout.dialog_guide)

            getTitleView()?.text = "提现规则说明"
            // Clicks on the disagree view go to this builder's onClick, but the view is hidden at
            // once, so it takes no taps.
            getDisagreeView()?.setOnClickListener(this)
            getDisagreeView()?.visibility = View.GONE
            getAgreeButton()?.text = "确定"

            val stringBuilder = StringBuilder()
                    .append("1.用户收益达到最低提现金额后，可以申请提现。新人提现档位0.3元为用户单次福利，仅限使用1次。固定提现档位10元、20元、50元会设定明确的提现条件以及逐日逐笔提现的规则进行。为了给您提供更好的福利提现体验，平台将不时对部分或者全部(新)用户提供临时提现档位或满足一定要求可提现的档位，具体要求、额度及次数限制请以页面展示为准\n\n")
                    .append("2.如果用户需要提现，需按照要求绑定第三方支付账号并填写其他所需信息，请确保提供的信息准确无误，以免提现失败。若提现失败，提现额度将返还到用户账户\n\n")
                    .append("3.金币与现金的兑换比例大约为【30000:1】，兑换比例受每日广告收益影响可能有上下浮动5%左右，请以每日实际兑换比例为准\n\n")
                    .append("4.活动页面展示提现档位每日仅可择一使用一次\n\n")

            getContentView()?.text = stringBuilder
            getContentView()?.movementMethod = LinkMovementMethod.getInstance()
        }

        fun getTitleView(): AppCompatTextView? = titleView

        fun getContentView(): AppCompatTextView? = contentView

        fun getDisagreeView(): AppCompatTextView? = disagreeView

        fun getAgreeButton(): AppCompatButton? = agreeButton

        /**
         * Until this is called, the confirm button has no listener; the builder is returned for
         * chaining.
         */
        fun setAgreeClickListener(listener: View.OnClickListener): Builder {
            getAgreeButton()?.setOnClickListener(listener)
            return this
        }

        override fun onClick(v: View) {
            super.onClick(v)
        }
    }
}
