package app.auth

import android.app.Activity
import android.content.Intent
import com.dream.shortplay.ui.activity.SplashActivity

/** The app's open screens, oldest first. */
class ActivityStackManager private constructor() {

    private val activities = mutableListOf<Activity>()

    fun onCreated(activity: Activity) {
        activities += activity
    }

    fun onDestroyed(activity: Activity) {
        activities -= activity
    }

    fun hasActivity(clazz: Class<out Activity>): Boolean = activities.any { it.javaClass == clazz && !it.isFinishing }

    /** Closes every screen. */
    fun exitApp() {
        activities.toList().forEach { it.finish() }
    }

    /** Every screen closes and the app starts again at its start screen. */
    fun restart() {
        val top = activities.lastOrNull() ?: return
        top.startActivity(Intent(top, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        exitApp()
    }

    /** The account is gone: the app starts again, signed out. */
    fun onLogoff() = restart()

    companion object {
        private val manager = ActivityStackManager()

        @JvmStatic
        fun getInstance() = manager
    }
}
