/*
 * An overlay on an episode: the episode number at the top and an episode chooser at the bottom. A
 * tap on the chooser opens DramaDetailActivity and passes the value it reports back through
 * onSelect. All values come from the configs map.
 */
package page

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.ui.activity.DramaDetailActivity

/** What the player shows over an episode: its number and the way to choose another episode. */
@SuppressLint("ViewConstructor")
class PageView(private val activity: AppActivity, configs: Map<String, Any>?, private val onSelect: (Int) -> Unit) : FrameLayout(activity) {

    /**
     * Each value is read by a type cast, and a missing key or a value of another type falls back
     * to the default. For example, a drama_id stored as an Int gives 0, since only a Long matches.
     */
    private val dramaId = configs?.get("drama_id") as? Long ?: 0L
    private val index = configs?.get("index") as? Int ?: 1
    private val total = configs?.get("total") as? Int ?: 1
    private val cover = configs?.get("cover_image") as? String ?: ""

    init {
        val title = TextView(activity).apply {
            text = "第${index}集"
            setTextColor(Color.WHITE)
            setPadding(30, 30, 30, 30)
        }
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
        val choose = TextView(activity).apply {
            text = "选集 · 共${total}集"
            setTextColor(Color.WHITE)
            setPadding(30, 30, 30, 30)
            setOnClickListener { DramaDetailActivity.start(activity, dramaId, cover, index, total) { onSelect(it) } }
        }
        // The margin is 300 pixels, not dp, above the bottom.
        addView(choose, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START).apply { bottomMargin = 300 })
    }
}
