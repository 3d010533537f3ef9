/*
 * A main-thread interval timer built on a Handler. run posts one delayed tick and stamps the start
 * time, pause cancels that tick and keeps the unused part of the interval, and fire counts the
 * tick and posts the next one before calling onTick. Time is measured with
 * SystemClock.uptimeMillis, the clock that Handler delays use.
 */
package payment

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Runs [onTick] each time [intervalMillis] of running time has passed, [repeat] times (-1: for
 * ever). Paused time does not count.
 */
class CountdownTimer(val name: String, private val intervalMillis: Long, private val repeat: Int, private val onTick: () -> Unit) {

    private val handler = Handler(Looper.getMainLooper())
    private val tick = Runnable { fire() }
    private var remaining = intervalMillis
    private var startedAt = 0L
    private var ticks = 0
    private var running = false
    private var started = false

    fun isRunning() = running

    /** Starts counting; a timer already started goes on as it is. */
    fun start() {
        if (started) return resume()
        started = true
        remaining = intervalMillis
        run()
    }

    fun pause() {
        if (!running) return
        running = false
        handler.removeCallbacks(tick)
        // Keeps what is left of the interval; for example, pausing 400 ms into a 1000 ms interval
        // leaves 600 ms for the next run.
        remaining -= SystemClock.uptimeMillis() - startedAt
    }

    fun resume() {
        // Only a started timer that is paused and still has ticks left goes on.
        if (started && !running && (repeat < 0 || ticks < repeat)) run()
    }

    fun cancel() {
        running = false
        // Clearing started makes the next start begin with a full interval.
        started = false
        handler.removeCallbacks(tick)
    }

    private fun run() {
        running = true
        startedAt = SystemClock.uptimeMillis()
        // The delay is never negative.
        handler.postDelayed(tick, remaining.coerceAtLeast(0))
    }

    private fun fire() {
        running = false
        ticks++
        remaining = intervalMillis
        // The next tick is posted before onTick runs, so onTick can pause or cancel it. With
        // repeat 3, the third fire posts nothing more.
        if (repeat < 0 || ticks < repeat) run()
        onTick()
    }
}
