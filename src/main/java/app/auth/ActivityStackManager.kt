/*
 * Keeps a list of live screens, oldest first, filled by lifecycle callbacks once attach has
 * registered it with the application. It uses that list to check for a screen, close every screen
 * or restart at SplashActivity, and its single instance comes from getInstance.
 */
package app.auth

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.dream.shortplay.ui.activity.SplashActivity

/** The app's open screens, oldest first. */
class ActivityStackManager private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = mutableListOf<Activity>()

    /** Follows the screens of [application], the app's process. */
    fun attach(application: Application) {
        // Each attach registers one more callback, so it must run once per process; a second call
        // would add every screen twice.
        activities.clear()
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities += activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities -= activity
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Matches the exact class, not subclasses, and ignores screens already finishing.
     */
    fun hasActivity(clazz: Class<out Activity>): Boolean = activities.any { it.javaClass == clazz && !it.isFinishing }

    /** Closes every screen. */
    fun exitApp() {
        // Iterates over a copy because finishing can lead to onActivityDestroyed removing entries
        // from the list.
        activities.toList().forEach { it.finish() }
    }

    /** Every screen closes and the app starts again at its start screen. */
    fun restart() {
        // With no screen open there is nothing to start from, so restart does nothing; the new
        // start screen is created asynchronously, after exitApp takes its copy, so it is not
        // finished with the rest.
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
