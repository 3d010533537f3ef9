/*
 * A single shared AppStore passes activity-stack questions and restarts on to
 * ActivityStackManager.
 */
package store

import android.app.Activity
import app.auth.ActivityStackManager

/** The app's state across screens. */
class AppStore private constructor() {

    /**
     * True while an activity of that class is in the stack that ActivityStackManager tracks.
     */
    fun hasActivity(clazz: Class<out Activity>): Boolean = ActivityStackManager.getInstance().hasActivity(clazz)

    /** Teenage mode changed: the app starts again at its start screen, which picks the right home. */
    fun onTeenageModeChanged() {
        ActivityStackManager.getInstance().restart()
    }

    companion object {
        private val store = AppStore()

        @JvmStatic
        fun getInstance() = store
    }
}
