/*
 * Runs the app's real start-up from end to end for a person to watch: the local Backend, a
 * SplashActivity launch, a click on the privacy dialog's agree button, and then the MainActivity
 * that the splash starts. The main screen is laid out at phone size, its visible texts are printed
 * and a drawing of it is saved. Main-looper time is advanced by run(), so splash timers and
 * network answers play out.
 */
package com.dream.shortplay.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.shortplay.ui.activity.SplashActivity
import com.dream.suikan.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The app's start (README): the backend stand-in, then a fresh install launched at SplashActivity;
 * the user agrees to the privacy dialog, the flow runs to the main screen, and what it shows is
 * printed (and saved as target/main-screen.png). Not part of the test run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * Advances the main-looper clock in 100 ms steps with a 20 ms real sleep each, so run(5000) is
     * 50 steps; timers fire and network answers get time to arrive.
     */
    private fun run(millis: Long) {
        var waited = 0L
        while (waited < millis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            waited += 100
        }
    }

    @Test
    fun start() {
        val backend = Backend.start()
        println("backend stand-in: ${backend.base}")
        val app = RuntimeEnvironment.getApplication()
        // A fixed ANDROID_ID gives the fresh install a device id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "start-device")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash shows the privacy dialog during setup(), so the latest dialog is that one.
        val privacy = ShadowDialog.getLatestDialog()
        println("privacy dialog: " + privacy.findViewById<TextView>(R.id.tv_title).text)
        privacy.findViewById<View>(R.id.btn_agree).performClick()
        println("agreed to the privacy dialog")
        run(5000)
        // Fails loudly if 5 s of looper time did not bring the splash to start another screen.
        val next = shadowOf(splash).nextStartedActivity ?: error("the splash flow did not reach the main screen")
        println("splash -> ${next.component!!.shortClassName}")

        // MainActivity is built from the exact intent the splash sent, extras included.
        val controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        run(2000)
        val root = controller.get().window.decorView
        // The window is not laid out at phone size on its own, so it is measured and placed at
        // 1080 x 2160 before texts() reads view positions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2160)
        println("main screen shows:")
        texts(root).forEach { println("  $it") }
        // Drawing may fail in this environment; the failure is printed instead of ending the run.
        runCatching {
            val bitmap = Bitmap.createBitmap(1080, 2160, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("saved target/main-screen.png")
        }.onFailure { println("no picture: $it") }
    }

    /**
     * Collects visible TextView texts depth-first, dropping hidden views and any view whose left
     * edge lies outside 0 until 1080 (a view at x = 1080 is dropped); newlines become spaces.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown || IntArray(2).also { view.getLocationInWindow(it) }[0] !in 0 until 1080 -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString().replace('\n', ' '))
        else -> emptyList()
    }
}
