/*
 * Shows short toasts using the application context, moving calls made off the main thread onto it.
 */
package toast

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.blankj.utilcode.util.Utils

/** Short toasts, from any thread. */
object ToastHelper {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(text: CharSequence?) {
        // Null or empty text shows nothing.
        if (text.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show()
        } else {
            // The call is reposted to the main thread, where the looper check passes.
            handler.post { show(text) }
        }
    }

    @JvmStatic
    fun show(@StringRes id: Int) = show(Utils.getApp().getString(id))
}
