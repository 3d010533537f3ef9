/*
 * A MessageDialog.Builder that takes its message and confirm action at construction, so a caller
 * need only call show; other settings can still be chained before that.
 */
package app.dialog

import com.dream.base.BaseDialog
import com.dream.shortplay.app.AppActivity
import dialog.MessageDialog

/** Asks the user to confirm [message]; [onConfirm] runs on confirm. */
object ConfirmDialog {
    class Builder(activity: AppActivity, message: String, onConfirm: () -> Unit) : MessageDialog.Builder(activity) {
        init {
            setMessage(message)
            setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) = onConfirm()
            })
        }
    }
}
