/*
 * Resolves a color resource id to its color value through the application context from
 * Utils.getApp().
 */
package util

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils

object ResourceHelper {
    @JvmStatic
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(Utils.getApp(), id)
}
