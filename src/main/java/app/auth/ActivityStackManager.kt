package app.auth

import android.app.Activity

/** The app's open screens, oldest first. */
class ActivityStackManager private constructor() {

    private val activities = mutableListOf<Activity>()

    fun onCreated(activity: Activity) {
        activities += activity
    }

    fun onDestroyed(activity: Activity) {
        activities -= activity
    }

    /** Closes every screen. */
    fun exitApp() {
        activities.toList().forEach { it.finish() }
    }

    companion object {
        private val manager = ActivityStackManager()

        @JvmStatic
        fun getInstance() = manager
    }
}
