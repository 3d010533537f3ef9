/*
 * Drives the invite screens under Robolectric against the test backend. Each test first builds an
 * inviter whose invitees came in through the shared invite link, then opens a screen and checks
 * what it shows and which screen it starts next. The inviter helper must run before any screen
 * opens, because the screens read the signed-in user and the backend's invite records as they
 * load. rows reads the adapter data behind R.id.recycler_view, so list assertions count loaded
 * items rather than laid-out views. WXStandIn.shared is cleared in setUp so that each test sees
 * only its own shares.
 */
package com.dream.shortplay.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.ParamStore
import backend.Backend
import com.dream.shortplay.app.AppAdapter
import com.dream.shortplay.http.api.InviteListApi
import com.dream.shortplay.support.TestSupport
import com.dream.shortplay.ui.activity.InviteActivity
import com.dream.shortplay.ui.activity.InviteDetailActivity
import com.dream.shortplay.ui.activity.InviteListActivity
import com.dream.shortplay.ui.activity.TeamActivity
import com.dream.shortplay.widget.StatusLayout
import com.dream.suikan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Invitations: the invite code and share, the invitee list and detail, and the team. */
@RunWith(RobolectricTestRunner::class)
class InviteTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Replaced in setUp for every test, so user records changed by one test never reach the next.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestSupport.backend()
        // Without this, single() in the share test could pick up a message recorded by an earlier
        // test and fail.
        WXStandIn.shared.clear()
    }

    /** An inviter with [count] invitees (named 好友0, 好友1, …), each opened the shared link first; the inviter is signed in. */
    private fun inviter(count: Int): Backend.User {
        val inviter = TestSupport.signIn("wx_inviter", "邀请人")
        repeat(count) {
            // The invite URL is fetched with the inviter's uid before each friend signs in, so the
            // backend sees the code ahead of the new account; swapping these two lines would
            // create friends with no link to the inviter.
            URL("${backend.base}/invite?code=${inviter.uid}").readBytes()
            TestSupport.signIn("wx_friend$it", "好友$it")
        }
        // The last friend is still the current user after the loop, so this signs the inviter in
        // again by the same open id; the screens opened afterwards load the inviter's data, not a
        // friend's.
        TestSupport.signIn("wx_inviter")
        return inviter
    }


    /**
     * The adapter comes back as a raw AppAdapter and is cast to the invite response type, which
     * the compiler cannot check.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rows(activity: Activity) =
        (activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as AppAdapter<InviteListApi.Response>).getData()

    @Test
    fun inviteShowsTheCodeAndCoinsSharesTheLinkAndOpensTheList() {
        inviter(2)
        val invite = TestSupport.open<InviteActivity>()
        // Two invitees give 2000 coins here, and three give 3000 in the team test, so the total
        // grows by 1000 for each invitee.
        assertEquals("已获得奖励2000金币", invite.findViewById<TextView>(R.id.tv_coin).text.toString())
        assertTrue(invite.findViewById<ImageView>(R.id.iv_qr_code).drawable != null)
        invite.findViewById<View>(R.id.tv_share_button).performClick()
        val shared = WXStandIn.shared.single().message!!
        assertEquals("邀请好友获得金币", shared.description)
        // The shared page must carry code=<uid>, the same parameter that inviter() fetched, so a
        // friend opening it is tied back to this inviter.
        assertTrue((shared.mediaObject as WXWebpageObject).webpageUrl!!.contains("code=" + backend.userByOpenId("wx_inviter")!!.uid))
        invite.findViewById<View>(R.id.sll_invite_coin).performClick()
        assertEquals(InviteListActivity::class.java.name, shadowOf(invite).nextStartedActivity.component!!.className)
    }

    @Test
    fun inviteWithoutSignInShowsNoCodeToShare() {
        val invite = TestSupport.open<InviteActivity>()
        // With nobody signed in there is no code, so no QR image is drawn, and the share button
        // records nothing.
        assertNull(invite.findViewById<ImageView>(R.id.iv_qr_code).drawable)
        invite.findViewById<View>(R.id.tv_share_button).performClick()
        assertTrue(WXStandIn.shared.isEmpty())
    }

    @Test
    fun inviteListPagesAndOpensTheDetailOfAnInvitee() {
        // The type field is changed on the backend user, and fetchUserInfo, hosted by an open
        // activity, pulls the change into ParamStore; idle lets that reply land before the list
        // opens.
        inviter(12).type = 2
        val host = TestSupport.open<InviteActivity>()
        ParamStore.getInstance().fetchUserInfo(host) {}
        TestSupport.idle()
        val list = TestSupport.open<InviteListActivity>()
        // Twelve invitees load as 10 on the first page, and a load-more brings in the last 2 for
        // 12.
        assertEquals(10, rows(list).size)
        TestSupport.pull(list.findViewById(R.id.refresh), more = true)
        assertEquals(12, rows(list).size)

        val recycler = list.findViewById<RecyclerView>(R.id.recycler_view)
        TestSupport.layOut(recycler)
        recycler.getChildAt(0).performClick()
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(InviteDetailActivity::class.java.name, opened.component!!.className)
        val detail = TestSupport.open<InviteDetailActivity>(opened)
        // The detail of the first invitee holds one row of 1000 coins, for the same appUserId the
        // list row showed.
        assertEquals(listOf(1000), rows(detail).map { it.totalCoin })
        assertEquals(rows(list)[0].appUserId, rows(detail)[0].appUserId)
    }

    @Test
    fun listsThatFailToLoadStopLoadingAndAskForTheSamePageAgain() {
        val inviter = inviter(12)
        val friend = backend.userByOpenId("wx_friend0")!!
        // Friend0 starts with one income row, and eleven more make 12; every screen in the loop
        // below can then be checked for the same count of 12.
        repeat(11) { inviter.inviteIncome += mapOf("appUserId" to friend.id.toString(), "appUserName" to friend.name, "createTime" to Backend.now(), "uid" to friend.uid, "totalCoin" to 10) }
        // start() is called with the application context, so the intent it launches is taken from
        // the application's shadow, not from an activity.
        InviteDetailActivity.start(app, friend.id.toString(), friend.name)
        val detail = TestSupport.open<InviteDetailActivity>(shadowOf(app).nextStartedActivity)
        for (screen in listOf(TestSupport.open<InviteListActivity>(), TestSupport.open<TeamActivity>(), detail)) {
            val refresh = screen.findViewById<SmartRefreshLayout>(R.id.refresh)
            // After a refused load-more the layout must go back to RefreshState.None rather than
            // stay loading, and the next pull must ask for the same page again so the total still
            // reaches 12.
            TestSupport.refusedLoadMore(refresh)
            assertEquals(RefreshState.None, refresh.state)
            TestSupport.pull(refresh, more = true)
            assertEquals(12, rows(screen).size)
        }
    }

    @Test
    fun emptyInviteListShowsEmpty() {
        inviter(0)
        val list = TestSupport.open<InviteListActivity>()
        // With zero invitees the status layout is showing and reads 暂无数据.
        assertTrue(list.findViewById<StatusLayout>(R.id.hint_layout).isShow())
        assertEquals("暂无数据", list.findViewById<StatusLayout>(R.id.hint_layout).getHint())
    }

    @Test
    fun teamShowsTheOverviewAndSearchesInviteesByName() {
        inviter(3)
        val team = TestSupport.open<TeamActivity>()
        assertEquals("3", team.findViewById<TextView>(R.id.tv_total_count).text.toString())
        assertEquals("3000", team.findViewById<TextView>(R.id.tv_total_income).text.toString())
        assertEquals(3, rows(team).size)
        team.findViewById<EditText>(R.id.set_search).setText("好友1")
        team.findViewById<View>(R.id.tv_search).performClick()
        // The search reply arrives asynchronously, so the looper is idled before the filtered rows
        // are read.
        TestSupport.idle()
        assertEquals(listOf("好友1"), rows(team).map { it.appUserName })
    }
}
