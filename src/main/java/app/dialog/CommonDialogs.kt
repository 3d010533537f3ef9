/*
 * Provides a reusable centred dialog base with a title, a content container, and cancel and
 * confirm buttons separated by a divider line. Subclasses pass their own type as B, so every
 * chained setter returns the subclass type. The view lookups are lazy and resolve against the
 * layout set in init. The mAutoDismiss flag, on by default, lets button handlers call
 * dismissIfNeeded to close the dialog only when wanted.
 */
package app.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import app.anim.DialogAnim
import com.dream.base.BaseDialog
import com.dream.suikan.R

/**
 *    desc   : 通用对话框
 */
object CommonDialogs {
    /**
     * B must be the subclass itself, because the unchecked casts of this to B in the setters rely
     * on it.
     */
    open class CommonDialogBuilder<B : CommonDialogBuilder<B>>(context: Context) :
        BaseDialog.Builder<B>(context) {
        private val mContainerLayout by lazy { findViewById<ViewGroup>(R.id.ll_ui_container) }
        private val mTitleText by lazy { findViewById<TextView>(R.id.tv_ui_title) }
        private val mCancelText by lazy { findViewById<TextView>(R.id.tv_ui_cancel) }
        private val mLine by lazy { findViewById<View>(R.id.v_ui_line) }
        private val mConfirmText by lazy { findViewById<TextView>(R.id.tv_ui_confirm) }

        /** 自动取消 */
        var mAutoDismiss = true

        /**
         * The content view is set before any getter is used, so the lazy findViewById calls made
         * for registerKeyEvent's arguments search this layout.
         */
        init {
            setContentView(R.layout.dialog_common)
            setAnimStyle(DialogAnim.commonStyle)
            setGravity(Gravity.CENTER)
            registerKeyEvent(getCancelText(), getConfirmText())
        }

        /**
         * Does nothing after setAutoDismiss(false); otherwise dismisses.
         */
        fun dismissIfNeeded() {
            if (mAutoDismiss) {
                dismiss()
            }
        }

        fun getContainerLayout(): ViewGroup? {
            return mContainerLayout
        }

        fun getTitleText(): TextView? {
            return mTitleText
        }

        fun getCancelText(): TextView? {
            return mCancelText
        }

        fun getDividerLine(): View? {
            return mLine
        }

        fun getConfirmText(): TextView? {
            return mConfirmText
        }

        /**
         * 设置是否点击按钮后自动取消对话框
         */
        fun setAutoDismiss(dismiss: Boolean): B {
            mAutoDismiss = dismiss
            return this as B
        }

        /**
         * 设置标题
         */
        fun setTitleRes(@StringRes id: Int): B {
            return setTitleText(getString(id))
        }

        fun setTitleText(text: CharSequence?): B {
            getTitleText()?.text = text
            return this as B
        }

        /**
         * 设置取消
         */
        fun setCancelRes(@StringRes id: Int): B {
            return setCancelText(getString(id))
        }

        fun setCancelText(text: CharSequence?): B {
            getCancelText()?.text = text
            // A null or empty cancel label also hides the divider. For example, setCancelText("")
            // leaves only the confirm button with no stray line, and any other text shows the
            // divider again.
            getDividerLine()?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            return this as B
        }

        /**
         * 设置确认
         */
        fun setConfirmRes(@StringRes id: Int): B {
            return setConfirmText(getString(id))
        }

        fun setConfirmText(text: CharSequence?): B {
            getConfirmText()?.text = text
            return this as B
        }

        /**
         * 添加一个内容布局
         */
        fun addContentLayout(@LayoutRes id: Int): B {
            // Inflates against the container so the container's layout params apply, but does not
            // attach the view; addContentView does the insertion.
            return addContentView(LayoutInflater.from(context).inflate(id, getContainerLayout(), false))
        }

        /**
         * 添加一个内容 View
         */
        fun addContentView(view: View?): B {
            // Inserts at index 1, after the container's first child, so the container must already
            // hold at least one child or addView throws. With no container, the view is silently
            // dropped.
            getContainerLayout()?.addView(view, 1)
            return this as B
        }

        /**
         * Hides both views whatever the current cancel text is. A later setCancelText with
         * non-empty text brings back only the divider, because the cancel view itself stays GONE.
         */
        fun hideCancelAndDivider(): B {
            getCancelText()?.visibility = View.GONE
            getDividerLine()?.visibility = View.GONE
            return this as B
        }
    }
}
