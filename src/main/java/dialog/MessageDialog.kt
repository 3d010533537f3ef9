/*
 * Builds a message dialog on the common dialog builder. The init adds the message layout, and the
 * setters fill its text and button labels. onClick dismisses as needed, then routes confirm and
 * cancel taps to a single OnListener.
 */
package dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import app.dialog.CommonDialogs
import com.dream.base.BaseDialog
import com.dream.suikan.R

/** A message with confirm and cancel buttons. */
object MessageDialog {

    interface OnListener {
        fun onConfirm(dialog: BaseDialog?)

        /**
         * Empty by default, so a listener only has to handle confirm.
         */
        fun onCancel(dialog: BaseDialog?) {}
    }

    open class Builder(context: Context) : CommonDialogs.CommonDialogBuilder<Builder>(context) {

        private var listener: OnListener? = null
        /**
         * Looked up on first use, after init has added the layout. If the view is not found,
         * setMessage has no effect.
         */
        private val messageView: TextView? by lazy { findViewById(R.id.tv_message_message) }

        init {
            addContentLayout(R.layout.dialog_message)
        }

        fun setMessage(text: CharSequence?): Builder {
            messageView?.text = text
            return this
        }

        /**
         * Both setters pass the string resource id on to the common builder's own setters.
         */
        fun setConfirm(@StringRes id: Int): Builder = setConfirmRes(id)

        fun setCancel(@StringRes id: Int): Builder = setCancelRes(id)

        fun setListener(listener: OnListener?): Builder {
            this.listener = listener
            return this
        }

        override fun onClick(view: View) {
            // Only the two button ids are handled; clicks on other views do nothing.
            when (view.id) {
                R.id.tv_ui_confirm -> {
                    // For both buttons, dismissal comes before the listener call.
                    dismissIfNeeded()
                    listener?.onConfirm(getDialog())
                }
                R.id.tv_ui_cancel -> {
                    dismissIfNeeded()
                    listener?.onCancel(getDialog())
                }
            }
        }
    }
}
