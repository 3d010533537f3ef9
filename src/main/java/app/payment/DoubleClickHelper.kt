/*
 * Detects a second tap within 1.5 s, measured in uptime millis.
 */
package app.payment

import android.os.SystemClock

/** Tells a second tap within [TIME] ms of the one before. */
object DoubleClickHelper {
    private const val TIME = 1500L
    private var lastClick = 0L

    fun isOnDoubleClick(): Boolean {
        val now = SystemClock.uptimeMillis()
        val double = lastClick != 0L && now - lastClick < TIME
        // Taps at 1000 and 2000 ms make a double (1000 < 1500); the reset to 0 makes a tap at 2500
        // a first tap again.
        lastClick = if (double) 0L else now
        return double
    }
}
