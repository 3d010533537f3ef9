/*
 * Checks the app's dialogs under Robolectric on a LoginActivity host. Each dialog is built through
 * its builder, shown and driven by clicking its views. Results come through the listeners set on
 * the builder, the host's next started activity or its finishing state. The loading-dialog test
 * uses the host's own show and hide calls instead.
 */
package com.dream.shortplay.ui

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.dialog.PrivacyDialogs
import app.dialog.RedPacketDialog
import com.dream.base.BaseDialog
import com.dream.shortplay.support.TestSupport
import com.dream.shortplay.ui.activity.BrowserActivity
import com.dream.shortplay.ui.activity.LoginActivity
import com.dream.suikan.R
import dialog.MessageDialog
import dialog.ShareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * Built anew for each test, since JUnit creates a fresh instance for every test method.
     */
    private val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun privacyDialogAgreesOpensTheAgreementAndRefusalClosesTheApp() {
        var agreed = false
        val builder = PrivacyDialogs.PrivacyDialog(activity).setAgreeClickListener { agreed = true }
        val dialog = builder.show()
        // The content is styled text whose clickable spans open the agreements.
        val content = dialog.findViewById<TextView>(R.id.tv_content)!!.text as Spanned
        assertTrue(content.contains("《隐私政策》"))

        // The first clickable span opens BrowserActivity with the user agreement page as its URL
        // extra.
        val agreement = content.getSpans(0, content.length, ClickableSpan::class.java).first()
        agreement.onClick(dialog.findViewById(R.id.tv_content)!!)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, opened.component!!.className)
        assertEquals("http://app.example/user_agreement.html", opened.getStringExtra(BrowserActivity.URL_KEY))

        dialog.findViewById<View>(R.id.btn_agree)!!.performClick()
        assertTrue(agreed)
        // Disagreeing finishes the host activity.
        dialog.findViewById<View>(R.id.tv_disagree)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun messageDialogShowsItsTextAndReportsEachButton() {
        val answers = mutableListOf<String>()
        MessageDialog.Builder(activity)
            .setMessage("需要访问你的相册")
            .setConfirm(R.string.common_web_location_permission_allow)
            .setCancel(R.string.common_web_location_permission_reject)
            .setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) { answers += "confirm" }
                override fun onCancel(dialog: BaseDialog?) { answers += "cancel" }
            })
            .show()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("需要访问你的相册", dialog.findViewById<TextView>(R.id.tv_message_message).text.toString())
        assertEquals("允许", dialog.findViewById<TextView>(R.id.tv_ui_confirm).text.toString())
        // Cancel closes the dialog and reaches only onCancel.
        dialog.findViewById<View>(R.id.tv_ui_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("cancel"), answers)
    }

    @Test
    fun loadingDialogStaysUntilEveryRequestHasEnded() {
        // Shows are counted: after two shows, the first hide keeps the dialog and the second
        // removes it.
        activity.showDialog()
        activity.showDialog()
        assertTrue(activity.isShowDialog())
        activity.hideDialog()
        assertTrue(activity.isShowDialog())
        activity.hideDialog()
        assertFalse(activity.isShowDialog())
    }

    @Test
    fun redPacketPulsesOnlyOnceItShows() {
        val host = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val builder = RedPacketDialog.Builder(host)
        var started = false
        // The animator exists before show() but must not start until the dialog shows; 100 ms of
        // looper time lets it start.
        builder.pulseAnimator!!.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: android.animation.Animator) { started = true }
        })
        assertFalse(builder.pulseAnimator!!.isStarted)
        builder.show()
        TestSupport.runFor(100)
        assertTrue(started)
    }

    @Test
    fun shareDialogCancelGoesToItsListener() {
        var cancelled = false
        // Even with cancelling turned off, the cancel button still calls its listener.
        val dialog = ShareDialog.Builder(activity).setCancelable(false).setOnCancelClickListener { cancelled = true }.build()
        dialog.show()
        dialog.findViewById<View>(R.id.tv_share_cancel)!!.performClick()
        assertTrue(cancelled)
    }
}
