/*
 * Plain holder classes for EventBus posts; none has behaviour beyond its fields.
 */
package app.payment

/** The events the screens post to each other on the EventBus. */
object AuthEvents {

    /**
     * The playback states a page reports through Event.
     */
    enum class State { Start, Resume, Pause }

    /** Playback of a page changed: [code] is Home's page, or -1 for the feed ([message]) that raised it. */
    class Event(val code: Int, val state: State, val message: String? = null)

    /** A drama started playing. */
    class PlayEvent(val dramaId: Long)

    /** The main screen's tabs, in its pager's order. */
    enum class Tab { Home, Drama, Weal, Mine }

    /** Asks the main screen to show [tab]. */
    class MainTabEvent(val tab: Tab?)

    /** The answer of a sign-in. */
    class AuthResultEvent(private val success: Boolean) {
        /**
         * Read-only: success is fixed in the constructor.
         */
        fun isSuccess() = success
    }
}
