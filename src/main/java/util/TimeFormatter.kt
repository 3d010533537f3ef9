/*
 * Rewrites backend timestamps as dot-separated dates without seconds; text that fails to parse
 * comes back unchanged, and null comes back as an empty string.
 */
package util

import java.text.SimpleDateFormat
import java.util.Locale

/** The backend's times ("yyyy-MM-dd HH:mm:ss") as the lists show them. */
object TimeFormatter {
    @JvmStatic
    fun formatTime(time: String?): String {
        val date = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time!!) }.getOrNull() ?: return time.orEmpty()
        return SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).format(date)
    }
}
