/*
 * Passes the signed-in user's uid to the ad layer; it relies on ParamStore's user info, so it does
 * nothing until prepare or fetchUserInfo has filled it.
 */
package app.auth

import androidx.fragment.app.FragmentActivity

/** Sets the main screen up for the signed-in user: the ad layer learns who watches. */
class MainSetupManager private constructor() {

    fun setup(activity: FragmentActivity) {
        ParamStore.getInstance().getUserInfo()?.let { AdPlacement.getInstance().setUserId(it.uid) }
    }

    companion object {
        private val manager = MainSetupManager()

        @JvmStatic
        fun getInstance() = manager
    }
}
