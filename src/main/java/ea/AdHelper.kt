/*
 * A single shared AdHelper passes ad-layer start-up and the splash ad on to AdSdk.
 */
package ea

import ad.AdSdk
import android.app.Activity
import android.content.Context
import android.view.ViewGroup

/** Start-up of the ad layer and the splash ad, and whether the drama player is ready. */
class AdHelper private constructor() {

    fun checkAd(context: Context, onResult: (Boolean) -> Unit) {
        // onResult is handed to AdSdk.init unchanged.
        AdSdk.init(context, onResult)
    }

    fun showSplash(context: Context, container: ViewGroup?, onClose: () -> Unit) {
        // Without a container no splash is shown, and onClose runs at once.
        if (container == null) return onClose()
        AdSdk.showSplash(container, onClose)
    }

    fun checkDrama(activity: Activity, onResult: (Boolean) -> Unit) {
        // Always reports ready, synchronously.
        onResult(true)
    }

    companion object {
        private val helper = AdHelper()

        @JvmStatic
        fun getInstance() = helper
    }
}
