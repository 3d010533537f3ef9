/*
 * A single shared instance answers whether the player's sign-in-only buttons are hidden.
 */
package manager

import app.auth.ParamStore

/** What the drama player shows: its like and favourite buttons need a signed-in user. */
class DisplayOptions private constructor() {

    /**
     * The sign-in state is read on each call, so signing in or out takes effect at once.
     */
    fun isHidden(): Boolean = !ParamStore.getInstance().isLogin()

    companion object {
        private val options = DisplayOptions()

        @JvmStatic
        fun getInstance() = options
    }
}
