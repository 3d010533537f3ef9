/*
 * Runs once at process start: after the platform's own onCreate, it initializes the utility
 * library with this application and attaches the activity stack tracker.
 */
package com.dream.shortplay.app

import android.app.Application
import app.auth.ActivityStackManager
import com.blankj.utilcode.util.Utils

/** The app's process: the utilities get their context, and the open screens are tracked from here. */
class AppApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        ActivityStackManager.getInstance().attach(this)
    }
}
