/*
 * Builds an overlay with a white, tappable title label at the bottom left that opens
 * DramaPlayActivity for the drama id in the param map.
 */
package app.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.ui.activity.DramaPlayActivity

/** What the drama feed shows over a drama: its title and the way into the whole drama. */
@SuppressLint("ViewConstructor")
class DramaCustomView(activity: AppActivity, param: Map<String, Any>?) : FrameLayout(activity) {
    init {
        // Only a Long counts: a missing or differently typed value leaves dramaId null, and the
        // tap does nothing.
        val dramaId = param?.get("drama_id") as? Long
        val watch = TextView(activity).apply {
            text = "《${param?.get("title") ?: ""}》 看全集"
            setTextColor(Color.WHITE)
            // The padding and the 300 bottom margin are raw pixels, not dp.
            setPadding(30, 30, 30, 30)
            setOnClickListener { dramaId?.let { DramaPlayActivity.start(activity, it) } }
        }
        addView(watch, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START).apply { bottomMargin = 300 })
    }
}
