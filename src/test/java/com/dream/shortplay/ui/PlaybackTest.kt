/*
 * Exercises DramaPlayActivity, the Home feed inside MainActivity, and DramaFlowFragment against
 * the test backend. play launches the player for one drama id and idles so the saved history can
 * arrive, and widget reaches the PlayerWidget inside the single PlayerFragment, so tests can step
 * episodes and read currentDramaIndex. Several tests seed the backend first, with a history record
 * or loaded params, because the screens read these while starting. Time-driven behaviour such as
 * watch reports, mid-roll countdowns and red packets is moved forward with TestSupport.runFor, and
 * reward dialogs are answered through rewardDialog.
 */
package com.dream.shortplay.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import app.auth.ParamStore
import app.payment.AuthEvents
import backend.Backend
import com.bytedance.sdk.djx.PlayerWidget
import com.dream.shortplay.support.TestSupport
import com.dream.shortplay.ui.activity.DramaDetailActivity
import com.dream.shortplay.ui.activity.DramaPlayActivity
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.shortplay.ui.fragment.DramaFlowFragment
import com.dream.shortplay.widget.WatchRewardView
import com.dream.suikan.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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

/** Drama playback, the Home video feed with its rewards and red packets, and the drama feed. */
@RunWith(RobolectricTestRunner::class)
class PlaybackTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestSupport.backend()
    }

    private fun play(dramaId: Long): DramaPlayActivity {
        val intent = Intent(app, DramaPlayActivity::class.java).putExtra(DramaPlayActivity.EXTRA_DRAMA_ID, dramaId)
        // Idles after setup so the saved history and episode data have arrived before the widget
        // is read.
        return Robolectric.buildActivity(DramaPlayActivity::class.java, intent).setup().get().also { TestSupport.idle() }
    }

    private fun widget(activity: DramaPlayActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<PlayerWidget.PlayerFragment>().single().widget

    private fun rewardDialog(answer: Int) {
        // The latest dialog must be an AlertDialog; answer is one of the DialogInterface button
        // constants, and idle lets the reward reply finish.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(answer).performClick()
        TestSupport.idle()
    }

    @Test
    fun dramaOpensAtTheRememberedEpisodeAndSavesEachEpisodeWatched() {
        val user = TestSupport.signIn("wx_play")
        // The history saved for 1002 at episode 5 makes the player open at 5; one next() then
        // stores 6 under Backend.HISTORY for that drama.
        TestSupport.post("/app/shortplay/history", "shortplayId" to 1002, "shortplayIndex" to 5)
        val activity = play(1002)
        val widget = widget(activity)
        assertEquals(5, widget.currentDramaIndex)
        widget.next()
        TestSupport.idle()
        assertEquals(6, user.records[Backend.HISTORY]!![1002L]!!["shortplayIndex"])
    }

    @Test
    fun leavingBeforeTheEpisodeIsKnownClosesCleanly() {
        TestSupport.signIn("wx_leave")
        val intent = Intent(app, DramaPlayActivity::class.java).putExtra(DramaPlayActivity.EXTRA_DRAMA_ID, 1001L)
        val controller = Robolectric.buildActivity(DramaPlayActivity::class.java, intent).setup()
        // The activity is torn down right after setup, without idling, so no episode reply has
        // arrived; destroy must still complete.
        controller.pause().stop().destroy()
        assertTrue(controller.get().isDestroyed)
    }

    @Test
    fun watchTimeIsReportedForCoins() {
        TestSupport.loadParams()
        val user = TestSupport.signIn("wx_watch_time")
        play(1001)
        // After 31 s of playback the user holds exactly Backend.WATCH_REPORT_SECONDS watch seconds
        // and 5 coins.
        TestSupport.runFor(31_000)
        assertEquals(Backend.WATCH_REPORT_SECONDS, user.watchSeconds)
        assertEquals(5, user.coin)
    }

    @Test
    fun lockedEpisodeUnlocksOnlyAfterTheRewardAdGivesItsReward() {
        val user = TestSupport.signIn("wx_unlock")
        // History at episode 99 of 1013 makes the next episode a locked one. Declining the reward
        // keeps the index at 99 with no unlocks; accepting moves it to 100 and leaves unlockCount
        // at 2.
        TestSupport.post("/app/shortplay/history", "shortplayId" to 1013, "shortplayIndex" to 99)
        val activity = play(1013)
        val widget = widget(activity)
        widget.next()
        rewardDialog(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(99, widget.currentDramaIndex)
        assertEquals(0, user.unlockCount)

        widget.next()
        rewardDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(100, widget.currentDramaIndex)
        assertEquals(2, user.unlockCount)
    }

    @Test
    fun midRollAdLocksTheScreenUntilItsCountdownEnds() {
        TestSupport.signIn("wx_midroll")
        // Starting from episode 2, the first next() goes to 3 and the second shows a mid-roll ad
        // instead of moving on; only after the 5.5 s run does next() reach 4.
        TestSupport.post("/app/shortplay/history", "shortplayId" to 1001, "shortplayIndex" to 2)
        val activity = play(1001)
        val widget = widget(activity)
        widget.next()
        widget.next()
        TestSupport.idle()
        assertTrue(widget.isShowingAd())
        val touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        // While the ad shows, the touch is consumed and answered with the countdown toast.
        assertTrue(activity.dispatchTouchEvent(touch))
        assertEquals("倒计时结束后可滑动", ShadowToast.getTextOfLatestToast())
        TestSupport.runFor(5_500)
        widget.next()
        assertEquals(4, widget.currentDramaIndex)
    }

    @Test
    fun episodeIsChosenThroughTheDramaDetail() {
        val activity = play(1003)
        val widget = widget(activity)
        // The container is laid out so that the 选集 text view exists for findText to reach.
        activity.findViewById<View>(R.id.fl_container).let { TestSupport.layOut(it) }
        val choose = findText(activity.window.decorView, "选集")
        choose.performClick()
        val detail = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DramaDetailActivity::class.java.name, detail.intent.component!!.className)
        // The detail's result carries INDEX_KEY 8, and the player jumps to episode 8 once the
        // result is delivered.
        shadowOf(activity).receiveResult(detail.intent, android.app.Activity.RESULT_OK, Intent().putExtra(DramaDetailActivity.INDEX_KEY, 8))
        TestSupport.idle()
        assertEquals(8, widget.currentDramaIndex)
    }

    /**
     * Searches depth-first and returns the first TextView whose text starts with prefix;
     * runCatching drops the error from a child subtree with no match so the loop goes on to the
     * next child, and the error escapes only when nothing at all matches.
     */
    private fun findText(view: View, prefix: String): View {
        if (view is TextView && view.text.startsWith(prefix)) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) runCatching { return findText(view.getChildAt(i), prefix) }
        error("no view shows $prefix")
    }

    @Test
    fun homeFeedRunsTheRewardTimerAndRedPacketsFollowTheBackendsLimit() {
        TestSupport.loadParams()
        val user = TestSupport.signIn("wx_home")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.idle()
        val reward = main.findViewById<WatchRewardView>(R.id.watch_reward_view)
        // Three seconds into the feed the reward progress has already moved off zero.
        TestSupport.runFor(3_000)
        assertNotEquals(0, reward.getProgress())

        // About 33 s in, the red packet dialog is showing; opening it and accepting the reward
        // raises redPacketCount to 1 and adds coins.
        TestSupport.runFor(30_000)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.iv_open).performClick()
        rewardDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1, user.redPacketCount)
        assertTrue(user.coin > 0)

        // The user's count is set to the backend's redPacketCount limit, so another 31 s must not
        // bring a second dialog with iv_open.
        user.redPacketCount = backend.params["redPacketCount"]!!.toInt()
        TestSupport.runFor(31_000)
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.iv_open) != null })
    }

    @Test
    fun refusedRedPacketCheckLetsTheFeedTimersGoOn() {
        // Nobody is signed in here, so the red packet check is refused, yet the reward progress
        // must still change between 31 s and 34 s.
        TestSupport.loadParams()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.idle()
        val reward = main.findViewById<WatchRewardView>(R.id.watch_reward_view)
        TestSupport.runFor(31_000)
        val progress = reward.getProgress()
        TestSupport.runFor(3_000)
        assertNotEquals(progress, reward.getProgress())
    }

    /**
     * Collects the drama ids of every PlayEvent posted while it is registered.
     */
    class PlayedDramas {
        val ids = mutableListOf<Long>()

        @Subscribe
        fun onPlay(event: AuthEvents.PlayEvent) {
            ids += event.dramaId
        }
    }

    @Test
    fun dramaFeedRaisesAPlayEventForEachDrama() {
        // Registered before MainActivity is built, so the play event for the first drama is also
        // caught.
        val played = PlayedDramas().also { EventBus.getDefault().register(it) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val flow = DramaFlowFragment.createInstance()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, flow).commitNow()
        TestSupport.idle()
        val widget = flow.childFragmentManager.fragments.filterIsInstance<PlayerWidget.PlayerFragment>().single().widget
        widget.next()
        // EventBus.getDefault() is shared by the whole test process, so the subscriber is removed
        // before the assertion can end the test.
        EventBus.getDefault().unregister(played)
        // Loading the feed plays 1001, and one next() plays 1002; one event for each.
        assertEquals(listOf(1001L, 1002L), played.ids)
    }
}
