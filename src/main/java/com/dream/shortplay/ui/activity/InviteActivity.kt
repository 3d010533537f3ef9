/*
 * Shows the user's invite reward total and a QR image of their invite code, and can share that
 * code to a WeChat chat or save the QR image. initData registers the WeChat client and sends two
 * independent requests. The invite-code callback draws the QR bitmap and only then wires the share
 * and save buttons, so taps before a successful answer do nothing. The title bar's right view
 * opens a share dialog held in a field, and the coin row opens the invite list screen.
 */
package com.dream.shortplay.ui.activity

import network.EasyHttp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dream.base.BaseDialog
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.InviteCodeApi
import com.dream.shortplay.http.api.InviteCoinApi
import com.dream.shortplay.http.request.HttpData
import com.dream.suikan.R
import com.hjq.bar.TitleBar
import com.hjq.shape.layout.ShapeLinearLayout
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import util.QrCodeUtil
import app.payment.AppConfig
import dialog.ShareDialog
import callback.HttpCallback
import app.auth.ContactHelper
import java.io.ByteArrayOutputStream

class InviteActivity : AppActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, InviteActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK because there is no calling task to join.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    object BitmapUtils {
        /**
         * Encodes the bitmap as PNG into memory and returns the bytes; PNG is lossless, so the
         * quality of 100 has no effect on the output. With needRecycle true the caller's bitmap is
         * recycled after encoding and must not be drawn again.
         */
        fun compress(bmp: Bitmap, needRecycle: Boolean): ByteArray {
            val baos = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
            if (needRecycle) bmp.recycle() // 注意：会回收原 Bitmap
            return baos.toByteArray().also { try {
                baos.close() } catch (e: Exception) { e.printStackTrace()
                }
            }
        }
    }

    private val titleBar by lazy { findViewById<TitleBar>(R.id.title_bar) }
    private val tvCoin by lazy { findViewById<TextView>(R.id.tv_coin) }
    private val ivQrCode by lazy { findViewById<ImageView>(R.id.iv_qr_code) }
    private val tvShareButton by lazy { findViewById<TextView>(R.id.tv_share_button) }
    private val tvSaveButton by lazy { findViewById<TextView>(R.id.tv_save_button) }
    private val sllInviteCoin by lazy { findViewById<ShapeLinearLayout>(R.id.sll_invite_coin) }

    /**
     * Assigned in initData. shareWebpage reads it, and the share button that calls shareWebpage is
     * only set up from a response that arrives after initData ran.
     */
    private lateinit var wxapi: IWXAPI
    /**
     * Holds the most recently built share dialog; each title-bar tap builds a new one and replaces
     * it here.
     */
    private lateinit var dialog: BaseDialog

    override fun getLayoutId(): Int {
        return R.layout.activity_invite
    }

    override fun initView() {
        titleBar?.let { it.getRightView()?.setOnClickListener { showShareDialog(this@InviteActivity, it) } }
        sllInviteCoin?.setOnClickListener {
            onOpenInviteList(this@InviteActivity, it)
        }
    }

    override fun initData() {
        // 微信开放平台 AppID
        val WX_APP_ID = "YOUR_WX_APP_ID"
        wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true)
        wxapi.registerApp(WX_APP_ID)

        EasyHttp.get(this)
            .api(InviteCoinApi())
            .request(object : HttpCallback<HttpData<InviteCoinApi.Response>>(this) {
                override fun onSucceed(data: HttpData<InviteCoinApi.Response>) {
                    // If the answer is not successful, the coin text keeps what the layout set.
                    if (data.isSuccess() == true) {
                        val res = data.data
                        tvCoin?.text = "已获得奖励${res?.totalInviteCoin}金币"
                    }
                }
            })

        EasyHttp.get(this)
            .api(InviteCodeApi().apply {
                setPackageName(AppConfig.packageName)
            })
            .request(object : HttpCallback<HttpData<InviteCodeApi.Response>>(this) {
                override fun onSucceed(data: HttpData<InviteCodeApi.Response>) {
                    if (data.isSuccess() == true) {
                        val res = data.data
                        val inviteCode = res?.code
                        // The QR bitmap is 800 by 800 pixels, and the same instance is shown here
                        // and later handed to the save button.
                        val qrCode = QrCodeUtil.create(inviteCode, 800, 800)
                        ivQrCode?.setImageBitmap(qrCode)

                        tvShareButton?.setOnClickListener {
                            // The share link is the invite code itself; with no code in the
                            // response the tap is ignored.
                            if (inviteCode != null) {
                                shareWebpage(
                                    this@InviteActivity,
                                    "随看剧场",
                                    "邀请好友获得金币",
                                    inviteCode
                                )
                            }
                        }

                        tvSaveButton?.setOnClickListener {
                            ContactHelper.saveBitmap(this@InviteActivity, qrCode)
                        }
                    }
                }
            })
    }

    /** 分享到微信会话（好友）：WebPage */
    fun shareWebpage(
        context: Context,
        title: String,
        description: String,
        url: String
    ): Boolean {
        // 没安装微信就直接返回
        if (!wxapi.isWXAppInstalled) return false

        // 1) 文案 + 链接
        val webObj = WXWebpageObject().apply { webpageUrl = url }
        val msg = WXMediaMessage(webObj).apply {
            this.title = title
            this.description = description
        }

        // 2) 发送到微信
        val req = SendMessageToWX.Req().apply {
            // The current time in milliseconds gives each send its own transaction string.
            transaction = System.currentTimeMillis().toString()
            message = msg
            // The session scene sends to a single WeChat chat rather than to Moments.
            scene = SendMessageToWX.Req.WXSceneSession
        }
        // Returns whether the SDK accepted the request; false also comes back from the install
        // check above.
        return wxapi.sendReq(req)
    }

    // 弹出分享
    private fun showShareDialog(activity: InviteActivity, v: View) {
        // With cancelable off, the dialog is closed through its cancel button, which calls
        // dismissShareDialog.
        dialog = ShareDialog.Builder(activity)
            .setCancelable(false)
            .setOnCancelClickListener { dismissShareDialog(activity, it) }
            .build()
        dialog.show()
    }
    // 关闭分享
    private fun dismissShareDialog(activity: InviteActivity, v: View) {
        // Dismisses whichever dialog the field holds, which is the one last built by
        // showShareDialog.
        dialog.dismiss()
    }

    // 查看邀请列表
    private fun onOpenInviteList(activity: InviteActivity, view: View?) {
        InviteListActivity.start(activity)
    }
}
