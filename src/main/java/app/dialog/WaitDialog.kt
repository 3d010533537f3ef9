/*
 * Builds a progress dialog from the dialog_wait layout that neither the back key nor an outside
 * touch can cancel, with an optional message line below it.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.dream.base.BaseDialog
import com.dream.suikan.R

class WaitDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        init {
            setContentView(R.layout.dialog_wait)
            setAnimStyle(android.R.style.Animation_Toast)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }


        @get:JvmName("messageViewLazy")
        private val messageView: TextView? by lazy { findViewById(R.id.tv_wait_message) }

        fun setMessageRes(@StringRes resId: Int): Builder {
            return setMessageText(getString(resId))
        }

        fun setMessageText(text: CharSequence?): Builder {
            getMessageView()?.text = text
            // A null text hides the message line, and any other text shows it, so passing null
            // removes a message set earlier.
            getMessageView()?.visibility = if (text == null) View.GONE else View.VISIBLE
            return this
        }

        fun getMessageView(): TextView? = messageView
    }
}
