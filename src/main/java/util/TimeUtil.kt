/*
 * Gives the current wall-clock time in epoch milliseconds.
 */
package util

object TimeUtil {
    @JvmStatic
    fun nowMillis(): Long = System.currentTimeMillis()
}
