/*
 * Walks the account screens through their user flows against the local Backend, under Robolectric.
 * setUp() empties the backend, fixes the device id and makes WXStandIn approve WeChat sign-in.
 * Tests change WXStandIn and PayTask.answerPaid to steer the SDK answers, and tearDown() puts
 * answerPaid back. Screens are opened with TestSupport.open and driven by clicks, and outcomes are
 * read from toasts, ParamStore, UserStore, the backend's records and the next started activity.
 */
package com.dream.shortplay.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.auth.ParamStore
import auth.PayReporter
import backend.Backend
import com.alipay.sdk.app.PayTask
import com.dream.shortplay.support.TestSupport
import com.dream.shortplay.ui.activity.FeedbackActivity
import com.dream.shortplay.ui.activity.LogoffActivity
import com.dream.shortplay.ui.activity.SplashActivity
import com.dream.shortplay.ui.activity.TeenageActivity
import com.dream.shortplay.ui.activity.TeenageGuideActivity
import com.dream.shortplay.ui.activity.TeenagePassActivity
import com.dream.shortplay.ui.activity.VipMemberActivity
import com.dream.shortplay.ui.activity.VipRecordActivity
import com.dream.shortplay.ui.activity.WechatLoginActivity
import com.dream.suikan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.dream.suikan.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.openapi.WXStandIn
import org.junit.After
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
import java.io.ByteArrayInputStream

/** The account: WeChat sign-in, account deletion, teenage mode, VIP and feedback. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * Read on each use, so it is always the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = TestSupport.backend()
        // WeChat authorisation is approved unless a test sets this to false.
        WXStandIn.approve = true
        // A fixed ANDROID_ID, so the device id the screens send is the same in every test.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "device-9")
    }

    @After
    fun tearDown() {
        // Payments answer as cancelled again for the next test, which the VIP test's first step
        // relies on.
        PayTask.answerPaid = false
    }


    /**
     * Polls the condition for up to 5 s; each round runs the looper five times over about 50 ms.
     */
    private fun wait(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) TestSupport.idle(5)
    }

    /**
     * Ticks the agreement, taps the WeChat button, then opens WXEntryActivity with the intent the
     * app just started, which plays back the WeChat answer; returns the login screen so callers
     * can check whether it finished.
     */
    private fun signInThroughWeChat(): WechatLoginActivity {
        val login = TestSupport.open<WechatLoginActivity>()
        login.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        login.findViewById<View>(R.id.ll_wechat_auth).performClick()
        TestSupport.open<WXEntryActivity>(shadowOf(app).nextStartedActivity)
        return login
    }

    @Test
    fun weChatSignInNeedsTheAgreementThenSignsTheUserIn() {
        val login = TestSupport.open<WechatLoginActivity>()
        // The tap comes before the agreement box is ticked, so only a toast appears.
        login.findViewById<View>(R.id.ll_wechat_auth).performClick()
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast())
        WXStandIn.account = "lily"
        val signed = signInThroughWeChat()
        // A successful sign-in closes the login screen and stores user info whose openid matches
        // the chosen WeChat account.
        assertTrue(signed.isFinishing)
        assertTrue(ParamStore.getInstance().isLogin())
        assertEquals("wx_lily", ParamStore.getInstance().getUserInfo()!!.wechatOpenId)
    }

    @Test
    fun refusedWeChatAnswerLeavesTheUserSignedOut() {
        // With approval off, the answer is a refusal: the screen stays open and nobody is signed
        // in.
        WXStandIn.approve = false
        val login = signInThroughWeChat()
        assertFalse(login.isFinishing)
        assertFalse(ParamStore.getInstance().isLogin())
    }

    @Test
    fun accountDeletionNeedsTheNoticeThenDeletesAndStartsAgain() {
        TestSupport.signIn("wx_logoff")
        val logoff = TestSupport.open<LogoffActivity>()
        // The first tap, made without the notice checkbox, only shows a toast.
        logoff.findViewById<View>(R.id.button).performClick()
        assertEquals("请阅读并同意以上注销须知", ShadowToast.getTextOfLatestToast())
        logoff.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        logoff.findViewById<View>(R.id.button).performClick()
        // The confirmation dialog's logoff button sends the deletion.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_logoff).performClick()
        TestSupport.idle()
        assertNull(backend.userByOpenId("wx_logoff"))
        assertFalse(ParamStore.getInstance().isLogin())
        // The return to SplashActivity happens on a delay, so 1200 ms of looper time is run before
        // checking for it.
        TestSupport.runFor(1200)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun accountDeletionTheBackendRefusesKeepsTheAccount() {
        TestSupport.signIn("wx_keep")
        val logoff = TestSupport.open<LogoffActivity>()
        logoff.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        // The token is spoiled only after the screen has opened, so only the deletion request is
        // refused.
        ParamStore.getInstance().setAccessToken("expired")
        logoff.findViewById<View>(R.id.button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_logoff).performClick()
        TestSupport.runFor(1200)
        // The refusal shows the backend's sign-in message, and the session, the server account and
        // the current screen all stay.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertTrue(ParamStore.getInstance().isLogin())
        assertTrue(backend.userByOpenId("wx_keep") != null)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /**
     * Types one entry and confirms it; idle() lets the screen react before the next entry.
     */
    private fun typePassword(pass: TeenagePassActivity, password: String) {
        pass.findViewById<EditText>(R.id.et_input).setText(password)
        pass.findViewById<View>(R.id.button).performClick()
        TestSupport.idle()
    }

    @Test
    fun teenageModeSetsAPasswordAndLeavingItNeedsThePassword() {
        val guide = TestSupport.open<TeenageGuideActivity>()
        // Without the guide's checkbox, the button only shows a toast.
        guide.findViewById<View>(R.id.button).performClick()
        assertEquals("请阅读并同意《儿童信息个人保护指引》", ShadowToast.getTextOfLatestToast())
        guide.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        guide.findViewById<View>(R.id.button).performClick()
        val set = TestSupport.open<TeenagePassActivity>(shadowOf(guide).nextStartedActivity)
        typePassword(set, "1234")
        // The second entry differs from the first, so a mismatch toast appears and teenage mode
        // stays off; the pair is then entered again.
        typePassword(set, "4321")
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast())
        typePassword(set, "1234")
        typePassword(set, "1234")
        assertTrue(UserStore.getInstance().isTeenager())

        // With teenage mode on, the screen shows its play button, and exiting opens the password
        // check.
        val teenage = TestSupport.open<TeenageActivity>()
        assertEquals(View.VISIBLE, teenage.findViewById<View>(R.id.sb_play).visibility)
        teenage.findViewById<View>(R.id.sb_exit).performClick()
        val verify = TestSupport.open<TeenagePassActivity>(shadowOf(teenage).nextStartedActivity)
        // A wrong password leaves teenage mode on; the password set earlier turns it off.
        typePassword(verify, "0000")
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast())
        assertTrue(UserStore.getInstance().isTeenager())
        typePassword(verify, "1234")
        assertFalse(UserStore.getInstance().isTeenager())
    }

    @Test
    fun vipIsPaidOnlyWhenThePaymentAnswersPaid() {
        val user = TestSupport.signIn("wx_vip")
        val vip = TestSupport.open<VipMemberActivity>()
        val pay = vip.findViewById<View>(R.id.tv_button)
        // The pay button stays disabled until the agreement is ticked.
        assertFalse(pay.isEnabled)
        vip.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        assertTrue(pay.isEnabled)
        pay.performClick()
        // With answerPaid false, the payment comes back cancelled and vipExpire stays 0.
        wait { ShadowToast.getTextOfLatestToast() == "已取消支付" }
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast())
        assertEquals(0L, user.vipExpire)

        PayTask.answerPaid = true
        pay.performClick()
        wait { user.vipExpire > 0 && ShadowToast.getTextOfLatestToast() == "支付成功" }
        // Expiry must lie more than two days ahead; PayReporter's last report must name the goods
        // and carry an order id starting with VIP.
        assertTrue(user.vipExpire > System.currentTimeMillis() + 2 * 86_400_000L)
        assertEquals("体验卡会员3天", PayReporter.getInstance().reports.last()["goodsValue"])
        assertTrue((PayReporter.getInstance().reports.last()["orderID"] as String).startsWith("VIP"))
        // The paid record plus eleven copies makes 12. The first page shows 10, the refused
        // load-more leaves the list at 10 and returns the layout to idle, and a real load-more
        // adds the last 2.
        repeat(11) { user.vipRecords += user.vipRecords[0] }
        val records = TestSupport.open<VipRecordActivity>()
        val rows = records.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).adapter!!
        assertEquals(10, rows.itemCount)
        val refresh = records.findViewById<SmartRefreshLayout>(R.id.refresh)
        TestSupport.refusedLoadMore(refresh)
        assertEquals(RefreshState.None, refresh.state)
        TestSupport.pull(refresh, more = true)
        assertEquals(12, rows.itemCount)
    }

    @Test
    fun feedbackUploadsThePickedPictureAndAnEmptyTextIsRefused() {
        TestSupport.signIn("wx_feedback")
        // Granted up front, so the screen finds the read permission already held when picking a
        // picture.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val feedback = TestSupport.open<FeedbackActivity>()
        // Submitting with no description records nothing and keeps the screen open.
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        TestSupport.idle()
        assertTrue(backend.feedback.isEmpty())
        assertFalse(feedback.isFinishing)

        feedback.findViewById<View>(R.id.iv_hint).performClick()
        // The tap starts a picker for a result; the chosen picture's URI is backed by three bytes
        // and then returned as RESULT_OK data.
        val picker = shadowOf(feedback).nextStartedActivityForResult
        val picture = Uri.parse("content://media/external/images/media/7")
        shadowOf(app.contentResolver).registerInputStream(picture, ByteArrayInputStream(byteArrayOf(9, 8, 7)))
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picture))
        feedback.findViewById<EditText>(R.id.et_description).setText("播放卡顿")
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        wait { backend.feedback.isNotEmpty() }
        assertEquals("播放卡顿", backend.feedback.single()["description"])
        // The picture is uploaded first, so imageUrl points under the backend's files path.
        assertTrue(backend.feedback.single()["imageUrl"]!!.startsWith(backend.base + "/files/"))
        // Idling lets the success toast show once the backend has answered.
        TestSupport.idle()
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
    }
}
