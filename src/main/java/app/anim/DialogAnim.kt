/*
 * A single constant holding the platform's stock dialog animation style.
 */
package app.anim

/** The window animation of the app's dialogs. */
object DialogAnim {
    val commonStyle = android.R.style.Animation_Dialog
}
