/*
 * Walks the launch path from SplashActivity: privacy consent, device check, then the start of
 * MainActivity or TeenageActivity. launch builds the splash, checks that the consent dialog is
 * showing, agrees, and lets startup run for 1.5 s; tests then run further and check the next
 * started activity and whether the splash is finishing. setUp writes a fixed ANDROID_ID for the
 * device check, and one test overwrites it. runFor moves the main looper clock forward in 100 ms
 * steps while sleeping briefly, so replies from other threads can land.
 */
package com.dream.shortplay.ui

import android.os.Looper
import android.provider.Settings
import android.view.View
import com.dream.shortplay.support.TestSupport
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.shortplay.ui.activity.SplashActivity
import com.dream.shortplay.ui.activity.TeenageActivity
import com.dream.suikan.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import store.UserStore
import java.time.Duration

/** The launch: privacy consent, device check, params and user info, splash ad, then the home screen. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.backend()
        // Every test starts with the same device id; the failing-check test replaces it before
        // launch.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    /**
     * Each pass advances 100 ms. The loop runs until millis has passed, keeps going after that
     * while the looper is busy and the 5 s wall deadline has not been reached, and stops outright
     * once waited is 5000 ms past millis. runFor(1500) makes at least 15 passes.
     */
    private fun runFor(millis: Long) {
        val deadline = System.currentTimeMillis() + 5000
        var waited = 0L
        while (waited < millis || System.currentTimeMillis() < deadline && shadowOf(Looper.getMainLooper()).isIdle.not()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            waited += 100
            Thread.sleep(20)
            if (waited > millis + 5000) break
        }
    }

    private fun launch(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Agreeing here is what starts the rest of startup; the refusal test clicks tv_disagree
        // instead.
        dialog.findViewById<View>(R.id.btn_agree).performClick()
        runFor(1500)
        return splash
    }

    @Test
    fun agreeingRunsTheFlowToTheMainScreen() {
        val splash = launch()
        // Consent is stored in MMKV under agree_privacy.
        assertTrue(MMKV.defaultMMKV().getBoolean("agree_privacy", false))
        runFor(4000)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun teenageModeStartsTheTeenageHome() {
        // Set before launch so that startup sends the user to TeenageActivity instead of
        // MainActivity.
        UserStore.getInstance().setTeenageMode(true)
        val splash = launch()
        runFor(4000)
        assertEquals(TeenageActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusingThePrivacyDialogGoesNoFurther() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_disagree).performClick()
        runFor(2000)
        assertFalse(MMKV.defaultMMKV().getBoolean("agree_privacy", false))
        // After a refusal nothing is started, consent is not stored, and the splash finishes.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun failedDeviceCheckShowsItsToastAndStays() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "")
        val splash = launch()
        runFor(4000)
        assertEquals("设备存在风险，禁止登录", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(splash).nextStartedActivity)
        // After a failed check the toast shows, nothing is started, and the splash stays open.
        assertFalse(splash.isFinishing)
    }
}
