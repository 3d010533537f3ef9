/*
 * Robolectric tests for the Weal tab of MainActivity, BenefitActivity and WithdrawActivity, run
 * against the Backend that setUp takes from TestSupport. Most tests first call TestSupport.signIn
 * with a different string and keep the Backend.User it returns. They then build a screen, click
 * its views and call TestSupport.idle before each check that depends on a request. Each check
 * reads either the text on screen or that user's fields directly (coin, cash, adCount,
 * drawnStages). Those fields can also be set directly to reach states a new user lacks, such as
 * watch time or cash.
 */
package com.dream.shortplay.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.auth.ParamStore
import backend.Backend
import com.dream.shortplay.app.AppAdapter
import com.dream.shortplay.http.api.WalletRecordApi
import com.dream.shortplay.support.TestSupport
import com.dream.shortplay.ui.activity.BenefitActivity
import com.dream.shortplay.ui.activity.LoginActivity
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.shortplay.ui.activity.WithdrawActivity
import com.dream.shortplay.ui.adapter.TabAdapter
import com.dream.shortplay.widget.DrawCoinView
import com.dream.shortplay.widget.SignInView
import com.dream.shortplay.widget.TaskView
import com.dream.shortplay.widget.UnlockRewardView
import com.dream.suikan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import cpf.marqueeview.MarqueeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** The Weal tab's tasks, the wallet records and withdrawal. */
@RunWith(RobolectricTestRunner::class)
class WealTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // Kept so that tests can edit the backend's params map in place.
        backend = TestSupport.backend()
        TestSupport.loadParams()
    }

    /**
     * Index 2 of vp_home_pager is the page whose fragment class is named WealFragment. The
     * fragment is found by that simple name, and `first` throws NoSuchElementException if no such
     * fragment was attached after idling.
     */
    private fun weal(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.vp_home_pager).currentItem = 2
        TestSupport.idle()
        return main to main.supportFragmentManager.fragments.first { it.javaClass.simpleName == "WealFragment" }.requireView()
    }

    /**
     * The clickable action of a TaskView is taken as the last child of its first child. This
     * throws ClassCastException if the view is not a TaskView or that child is not a ViewGroup.
     */
    private fun button(task: View): View = (task as TaskView).let { view ->
        (0 until (view.getChildAt(0) as android.view.ViewGroup).childCount).map { (view.getChildAt(0) as android.view.ViewGroup).getChildAt(it) }.last()
    }

    private fun page(main: MainActivity) = main.findViewById<ViewPager>(R.id.vp_home_pager).currentItem

    @Test
    fun signInCreditsCoinsOnceADay() {
        val user = TestSupport.signIn("wx_signin")
        val (_, root) = weal()
        val signIn = root.findViewById<SignInView>(R.id.sign_in)
        button(signIn).performClick()
        TestSupport.idle()
        assertEquals(100, user.coin)
        assertEquals("100", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_coin).text.toString())
        assertEquals("100", root.findViewById<TextView>(R.id.tv_coin).text.toString())
        assertEquals("已签到", signIn.getButtonText())
        assertEquals("今日已签到", TestSupport.post("/app/user/signIn")["message"].asString)
        assertEquals(100, user.coin)
    }

    @Test
    fun tasksSwitchTabsAndTheAdTaskPaysAfterTheRewardVideo() {
        val user = TestSupport.signIn("wx_tasks")
        val (main, root) = weal()
        // Tasks that cannot pay yet move the pager away: watch_video goes to page 0 and the unlock
        // reward goes to page 1. So the test sets the pager back to 2 before each next click.
        root.findViewById<View>(R.id.watch_video).performClick()
        assertEquals(0, page(main))
        main.findViewById<ViewPager>(R.id.vp_home_pager).currentItem = 2
        button(root.findViewById(R.id.unlock_reward_view)).performClick()
        TestSupport.idle()
        assertEquals(1, page(main))
        main.findViewById<ViewPager>(R.id.vp_home_pager).currentItem = 2

        // The positive button of the placeholder reward dialog reports onReward and then onClose.
        // adCount is raised only by the backend's ecpm route, whose "30.00" eCPM at
        // coinExchangeRate 10000 gives 30 / 1000 × 10000 = 300 coins.
        button(root.findViewById(R.id.watch_ad)).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.idle()
        assertEquals(1, user.adCount)
        assertTrue(user.coin > 0)
        // No episode has been unlocked, so the unlock count shown is 0.
        assertTrue(root.findViewById<UnlockRewardView>(R.id.unlock_reward_view).getSubTitle().startsWith("今日已解锁0集"))
    }

    @Test
    fun drawCoinsPaysTheStagesReachedAndTheMinuteRewardNeedsWatching() {
        val user = TestSupport.signIn("wx_draw")
        val (main, root) = weal()
        val draw = root.findViewById<DrawCoinView>(R.id.draw_coin_view)
        button(draw).performClick()
        TestSupport.idle()
        assertEquals(1, page(main))
        main.findViewById<ViewPager>(R.id.vp_home_pager).currentItem = 2
        draw.getChildAt(draw.childCount - 1).performClick()
        TestSupport.idle()
        assertEquals(1, page(main))

        // 20 × 60 = 1200 seconds, 20 minutes. Against drawStageRewardDurations 5,15,30,60 this
        // reaches stages 0 and 1, paying 100 + 200 = 300. Against watchDramaDurationList 1,30,60
        // it reaches one tier, paying 100 more for 400.
        user.watchSeconds = 20 * 60
        // The pager leaves the Weal page and comes back before idling, so the checks that follow
        // see the screen after the new watch time.
        main.findViewById<ViewPager>(R.id.vp_home_pager).currentItem = 2
        main.findViewById<ViewPager>(R.id.vp_home_pager).currentItem = 0
        main.findViewById<ViewPager>(R.id.vp_home_pager).currentItem = 2
        TestSupport.idle()
        button(draw).performClick()
        TestSupport.idle()
        assertEquals(300, user.coin)
        assertEquals(setOf(0, 1), user.drawnStages)

        draw.getChildAt(draw.childCount - 1).performClick()
        TestSupport.idle()
        assertEquals(400, user.coin)
        assertEquals("100", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_coin).text.toString())
    }

    @Test
    fun benefitListsCoinAndCashRecordsByTypeAndOpensWithdrawal() {
        val user = TestSupport.signIn("wx_benefit")
        // balanceType 1 is Backend.COIN. The backend's page defaults to size 10, so 12 records
        // need a first page of 10 and a second load for the last 2.
        repeat(12) { user.wallet += mapOf("remark" to "奖励$it", "balanceType" to 1, "amount" to 10.0, "createTime" to Backend.now(), "withdrawStatus" to 0) }
        val benefit = Robolectric.buildActivity(BenefitActivity::class.java).setup().get()
        TestSupport.idle()
        @Suppress("UNCHECKED_CAST")
        fun records() = (benefit.findViewById<RecyclerView>(R.id.recycler_view).adapter as AppAdapter<WalletRecordApi.Response>).getData()
        assertEquals(10, records().size)
        val refresh = benefit.findViewById<SmartRefreshLayout>(R.id.refresh)
        // A refused load-more must still leave the layout in RefreshState.None, so a later pull
        // can load the next page.
        TestSupport.refusedLoadMore(refresh)
        assertEquals(RefreshState.None, refresh.state)
        TestSupport.pull(refresh, more = true)
        assertEquals(12, records().size)
        val tabs = benefit.findViewById<RecyclerView>(R.id.tab_view)
        TestSupport.layOut(tabs)
        // All 12 records are coin records, so the second tab's list comes back empty.
        tabs.getChildAt(1).performClick()
        TestSupport.idle()
        assertTrue(records().isEmpty())
        benefit.findViewById<View>(R.id.ll_withdraw).performClick()
        assertEquals(WithdrawActivity::class.java.name, shadowOf(benefit).nextStartedActivity.component!!.className)
    }

    @Test
    fun tabSelectionFollowsRemovedTabs() {
        // Selection 2 follows removals. Removing item 0 moves it down to 1. Removing item 1, the
        // selected one, leaves 0. Clearing the rest keeps it at 0 rather than going negative.
        val tabs = TabAdapter(app, TabAdapter.TYPE_BENEFIT_TYPE)
        tabs.setData(mutableListOf("金币", "现金", "提现"))
        tabs.selectPosition(2)
        tabs.getData().removeAt(0)
        tabs.notifyItemRemoved(0)
        assertEquals(1, tabs.getSelectedPosition())
        tabs.getData().removeAt(1)
        tabs.notifyItemRemoved(1)
        assertEquals(0, tabs.getSelectedPosition())
        tabs.getData().clear()
        tabs.notifyItemRangeRemoved(0, 1)
        assertEquals(0, tabs.getSelectedPosition())
    }

    @Test
    fun unlockRewardsWithNoStepsConfiguredShowAllReached() {
        // put returns the previous value, and !! fails if either param was missing. Backend.reset
        // does not touch params, so the old values are put back right after the screen is built,
        // before the assertion.
        val counts = backend.params.put("unlockDramaCounts", "")!!
        val rewards = backend.params.put("unlockDramaRewards", "")!!
        TestSupport.loadParams()
        val (_, root) = weal()
        backend.params += mapOf("unlockDramaCounts" to counts, "unlockDramaRewards" to rewards)
        assertEquals("今日已解锁0集，奖励已全部达成", root.findViewById<UnlockRewardView>(R.id.unlock_reward_view).getSubTitle())
    }

    @Test
    fun withdrawalOpensWhenTheDailyInfoIsRefused() {
        TestSupport.signIn("wx_refused")
        // No token in the backend equals "expired", so signed-in calls are refused with code 401.
        // The screen must still open and leave tv_minute empty.
        ParamStore.getInstance().setAccessToken("expired")
        val withdraw = TestSupport.open<WithdrawActivity>()
        assertEquals("", withdraw.findViewById<TextView>(R.id.tv_minute).text.toString())
    }

    @Test
    fun withdrawalBindsAlipayAndTheBackendRefusesMoreThanTheBalance() {
        val user = TestSupport.signIn("wx_withdraw")
        user.cash = 1.0
        user.watchSeconds = 10 * 60
        // The controller is kept so the activity can be paused and resumed later in the test.
        val controller = Robolectric.buildActivity(WithdrawActivity::class.java, Intent(app, WithdrawActivity::class.java)).setup()
        val withdraw = controller.get()
        TestSupport.idle()
        assertEquals("去绑定", withdraw.findViewById<TextView>(R.id.tv_bind).text.toString())
        withdraw.findViewById<View>(R.id.ll_alipay).performClick()
        // The binding finishes within the 500 ms run, after which the label reads "重新绑定".
        TestSupport.runFor(500)
        assertEquals("重新绑定", withdraw.findViewById<TextView>(R.id.tv_bind).text.toString())

        val amounts = withdraw.findViewById<RecyclerView>(R.id.recycler_view)
        TestSupport.layOut(amounts)
        amounts.getChildAt(0).findViewById<View>(R.id.container).performClick()
        // Cash is lowered after the amount is chosen, so the backend's own check (amount > cash)
        // gives the refusal, not the screen.
        user.cash = 0.1
        withdraw.findViewById<View>(R.id.tv_button).performClick()
        TestSupport.idle()
        assertEquals("现金余额不足", ShadowToast.getTextOfLatestToast())

        // The refused request returned before withdrawCount++, so the one withdrawal that
        // withdrawCountLimit allows is still available.
        user.cash = 1.0
        controller.pause().resume()
        TestSupport.idle()
        // The amounts list is laid out again after resume before its first row is clicked.
        TestSupport.layOut(amounts)
        amounts.getChildAt(0).findViewById<View>(R.id.container).performClick()
        withdraw.findViewById<View>(R.id.tv_button).performClick()
        TestSupport.idle()
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
        // 1.0 − 0.7 means the first amount is 0.3, and the backend rounds cash to whole cents.
        assertEquals(0.7, user.cash, 1e-9)

        val marquee = withdraw.findViewById<MarqueeView>(R.id.marquee_view)
        // The marquee runs while attached and stops once removed from its parent.
        assertFalse(marquee.stopped)
        (marquee.parent as android.view.ViewGroup).removeView(marquee)
        assertTrue(marquee.stopped)
    }
}
