/*
 * Checks MainActivity: its four-tab pager, switching tabs from the bottom navigation and from
 * EventBus, the update offer on resume, pressing back twice to leave, and the Mine tab for a
 * signed-out user. openMain runs the activity through its whole lifecycle, then pumps the main
 * looper so posted work and backend replies land before any assertion. page takes fragments
 * straight from the pager adapter, so tab types can be checked without laying out the pager.
 */
package com.dream.shortplay.ui

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.auth.ParamStore
import app.payment.AuthEvents
import com.dream.shortplay.support.TestSupport
import com.dream.shortplay.ui.activity.ContactServiceActivity
import com.dream.shortplay.ui.activity.MainActivity
import com.dream.shortplay.ui.activity.WechatLoginActivity
import com.dream.shortplay.ui.fragment.HomeFragment
import com.dream.shortplay.ui.fragment.MineFragment
import com.dream.shortplay.ui.fragment.TheaterFragment
import com.dream.shortplay.ui.fragment.WealFragment
import com.dream.suikan.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The main screen: four tabs in a pager, the bottom navigation, tab events, back to exit and the Mine tab. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun setUp() {
        TestSupport.backend()
    }

    private fun idle() {
        // One idle() can run before replies from other threads have posted back, so the looper is
        // drained twenty times with 10 ms sleeps in between, about 200 ms in all.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    private fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * Casts to com.dream.base.FragmentPagerAdapter<*> to reach getItem, which the plain ViewPager
     * adapter type does not expose.
     */
    private fun page(activity: MainActivity, index: Int) =
        (activity.findViewById<ViewPager>(R.id.vp_home_pager).adapter as com.dream.base.FragmentPagerAdapter<*>).getItem(index)

    @Test
    fun fourTabsSwitchFromTheNavigationAndFromEvents() {
        val activity = openMain()
        val pager = activity.findViewById<ViewPager>(R.id.vp_home_pager)
        assertEquals(4, pager.adapter!!.count)
        assertTrue(page(activity, 0) is HomeFragment && page(activity, 1) is TheaterFragment)
        assertTrue(page(activity, 2) is WealFragment && page(activity, 3) is MineFragment)

        val navigation = activity.findViewById<RecyclerView>(R.id.rv_home_navigation)
        // A RecyclerView has no children until it is measured and laid out; an exact 1080×200 pass
        // creates all four navigation items so that one can be clicked.
        navigation.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        navigation.layout(0, 0, 1080, 200)
        assertEquals(4, navigation.childCount)
        navigation.getChildAt(2).performClick()
        assertEquals(2, pager.currentItem)

        // A MainTabEvent for Tab.Drama must move the pager to index 1; idle lets the subscriber
        // run first.
        EventBus.getDefault().post(AuthEvents.MainTabEvent(AuthEvents.Tab.Drama))
        idle()
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun aNewerVersionIsOfferedOnResume() {
        val backend = TestSupport.backend()
        val main = openMain()
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        // A version and force flag are added to the backend's version record, then a second
        // MainActivity is set up so that its resume asks again; with force set, the offer hides
        // its cancel button.
        backend.latestVersion = backend.latestVersion + ("version" to "3.0.0") + ("force" to 1)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer.isShowing)
        assertTrue(offer.findViewById<android.widget.TextView>(R.id.tv_message_message).text.startsWith("发现新版本 3.0.0"))
        assertEquals(View.GONE, offer.findViewById<View>(R.id.tv_ui_cancel).visibility)
    }

    @Test
    fun backTwiceToLeave() {
        val activity = openMain()
        // The first back press only shows the toast; the second press, followed by moving the
        // looper clock 500 ms ahead, finishes the activity.
        activity.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mineTabOpensTheAccountScreensAndAsksSignedOutUsersToSignIn() {
        val activity = openMain()
        activity.findViewById<ViewPager>(R.id.vp_home_pager).currentItem = 3
        idle()
        // requireView works only once the pager has created the Mine fragment's view, which is why
        // the tab is selected and idled first.
        val mine = page(activity, 3).requireView()
        assertEquals("点击登录", mine.findViewById<android.widget.TextView>(R.id.tv_name).text.toString())
        mine.findViewById<View>(R.id.tv_contact).performClick()
        assertEquals(ContactServiceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        mine.findViewById<View>(R.id.tv_history).performClick()
        // For a signed-out user the history entry opens WechatLoginActivity instead of a history
        // screen.
        assertEquals(WechatLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
