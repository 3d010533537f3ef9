/*
 * Builds the share sheet from its layout, anchored to the bottom of the screen, with a hook for
 * its cancel button.
 */
package dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.dream.base.BaseDialog
import com.dream.suikan.R

/** The share sheet, shown from the bottom; its cancel button goes to the listener set here. */
object ShareDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {
        init {
            setContentView(R.layout.dialog_share)
            setGravity(Gravity.BOTTOM)
        }

        fun setOnCancelClickListener(listener: (View) -> Unit): Builder {
            // The view exists once init has set the content. Nothing here dismisses the dialog on
            // that tap, so the listener must do it if wanted.
            findViewById<View>(R.id.tv_share_cancel)?.setOnClickListener(listener)
            return this
        }
    }
}
