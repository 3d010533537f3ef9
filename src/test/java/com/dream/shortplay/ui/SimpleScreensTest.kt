/*
 * Opens standalone screens through their own start() methods and checks each one: browser, image
 * viewer, contact service, demo dialog, store page and login. startedIntent takes the launch
 * intent from the application's shadow, because start() is called with the application context,
 * and open then builds the activity from that intent. Web content is never loaded for real; the
 * tests call the WebView's client callbacks through its shadow and count reload and goBack calls.
 * waitFor polls the main looper for up to five seconds for asynchronous results such as image
 * loads and toasts.
 */
package com.dream.shortplay.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.auth.ParamStore
import backend.Backend
import com.dream.shortplay.support.TestSupport
import com.dream.shortplay.ui.activity.BrowserActivity
import com.dream.shortplay.ui.activity.ContactServiceActivity
import com.dream.shortplay.ui.activity.DemoActivity
import com.dream.shortplay.ui.activity.LoginActivity
import com.dream.shortplay.ui.activity.ViewImgActivity
import com.dream.shortplay.ui.fragment.StoreFragment
import com.dream.shortplay.widget.BrowserView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dream.shortplay.widget.StatusLayout
import com.dream.suikan.R
import com.hjq.bar.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The screens that stand alone, each opened from its own start(). */
@RunWith(RobolectricTestRunner::class)
class SimpleScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Returns null when nothing was started, which the empty-address test relies on.
     */
    private fun startedIntent(): Intent = shadowOf(app).nextStartedActivity

    private inline fun <reified A : Activity> open(intent: Intent): A =
        Robolectric.buildActivity(A::class.java, intent).setup().get()

    /**
     * Stops either when condition() holds or after 5 s of wall time, and never fails by itself;
     * the assertion that follows reports the timeout.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun browserLoadsThePageShowsProgressTitleAndErrorWithRetry() {
        BrowserActivity.start(app, "http://127.0.0.1:18080/help.html")
        val activity = open<BrowserActivity>(startedIntent())
        val web = activity.findViewById<BrowserView>(R.id.wv_browser_view)
        val status = activity.findViewById<StatusLayout>(R.id.hl_browser_hint)
        val shadow = shadowOf(web)
        assertEquals("http://127.0.0.1:18080/help.html", shadow.lastLoadedUrl)
        // The status layout shows while the page is still loading.
        assertTrue(status.isShow())

        // Progress and title reach the screen only through these callback calls, since the shadow
        // WebView loads nothing.
        shadow.webChromeClient.onProgressChanged(web, 60)
        assertEquals(60, activity.findViewById<ProgressBar>(R.id.pb_browser_progress).progress)
        shadow.webChromeClient.onReceivedTitle(web, "帮助")
        assertEquals("帮助", activity.findViewById<TitleBar>(R.id.title_bar).getTitle())
        shadow.webViewClient.onPageFinished(web, "http://127.0.0.1:18080/help.html")
        assertFalse(status.isShow())

        @Suppress("DEPRECATION")
        shadow.webViewClient.onReceivedError(web, -2, "offline", "http://127.0.0.1:18080/help.html")
        // The error state is applied through a post to the main looper, so it is idled before the
        // hint is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("加载失败，点击重试", status.getHint())
        val reloads = shadow.reloadInvocations
        // The last child of the status layout is clicked as the retry target, and exactly one
        // reload must follow.
        status.getChildAt(status.childCount - 1).performClick()
        assertEquals(reloads + 1, shadow.reloadInvocations)

        // With back history present, the back key calls goBack on the page and leaves the activity
        // open.
        shadow.setCanGoBack(true)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, shadow.goBackInvocations)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun browserIsNotStartedWithoutAnAddress() {
        BrowserActivity.start(app, "")
        // An empty address makes start() launch nothing.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun viewImageShowsTheGivenTitleAndPicture() {
        // No TestSupport.backend() runs in this class, so the backend the image URL points at is
        // started here.
        Backend.start()
        ViewImgActivity.start(app, "封面", "http://127.0.0.1:18080/static/cover.png")
        val activity = open<ViewImgActivity>(startedIntent())
        assertEquals("封面", activity.findViewById<TitleBar>(R.id.title_bar).getTitle())
        val image = activity.findViewById<ImageView>(R.id.iv_img)
        waitFor { image.drawable != null }
        assertNotNull(image.drawable)
    }

    @Test
    fun contactServiceShowsTheBackendsContactAndSavesTheQrCode() {
        TestSupport.backend()
        TestSupport.loadParams()

        ContactServiceActivity.start(app)
        val activity = open<ContactServiceActivity>(startedIntent())
        assertEquals("客服电话：400-000-0000", activity.findViewById<TextView>(R.id.tv_phone).text.toString())
        activity.findViewById<View>(R.id.tv_save_button).performClick()
        // Saving the QR code ends in the 请先安装微信 toast; it arrives asynchronously, hence the wait.
        waitFor { ShadowToast.getTextOfLatestToast() == "请先安装微信" }
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun demoTitleOpensTheConfirmDialog() {
        DemoActivity.start(app)
        val activity = open<DemoActivity>(startedIntent())
        activity.findViewById<View>(R.id.tv_title).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun storePageLoadsInItsHostWithTitleRefreshAndRetry() {
        // LoginActivity serves only as a host activity for the fragment.
        val host = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val store = StoreFragment.create()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, store).commitNow()
        val web = store.requireView().findViewById<BrowserView>(R.id.wv_browser_view)
        val shadow = shadowOf(web)
        assertEquals("https://www.baidu.com", shadow.lastLoadedUrl)
        shadow.webChromeClient.onReceivedTitle(web, "商城")
        assertEquals("商城", store.requireView().findViewById<TitleBar>(R.id.title_bar).getTitle())

        val refresh = store.requireView().findViewById<SmartRefreshLayout>(R.id.sl_browser_refresh)
        // The refresh listener is private, so it is read by reflection and onRefresh is called
        // directly, which must reload the page once.
        val listener = SmartRefreshLayout::class.java.getDeclaredField("mRefreshListener").apply { isAccessible = true }.get(refresh)
        (listener as com.scwang.smart.refresh.layout.listener.OnRefreshListener).onRefresh(refresh)
        assertEquals(1, shadow.reloadInvocations)

        @Suppress("DEPRECATION")
        shadow.webViewClient.onReceivedError(web, -2, "offline", "https://www.baidu.com")
        shadowOf(Looper.getMainLooper()).idle()
        val status = store.requireView().findViewById<StatusLayout>(R.id.hl_browser_hint)
        assertTrue(status.isShow())
        status.getChildAt(status.childCount - 1).performClick()
        // Retry from the error state is the second reload, after the one from onRefresh.
        assertEquals(2, shadow.reloadInvocations)
    }

    @Test
    fun loginOpensWithItsLayoutAndBackCloses() {
        val host = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        LoginActivity.start(host)
        val activity = open<LoginActivity>(shadowOf(host).nextStartedActivity)
        val bar = activity.findViewById<TitleBar>(R.id.title_bar)
        assertEquals("登录", bar.getTitle())
        // The title bar's left view finishes the activity.
        bar.getLeftView().performClick()
        assertTrue(activity.isFinishing)
    }
}
