/*
 * Stand-in for the WeChat SDK (the real one only hands requests to the WeChat app, which can't run
 * here). It plays the WeChat app's part: a sign-in request is answered, as WeChat would, through the
 * app's own wxapi.WXEntryActivity, with a code for the signed-in WeChat account ([WXStandIn.account];
 * the backend stand-in exchanges the code for that account's openid), or with a refusal when
 * [WXStandIn.approve] is false. A shared message is kept in [WXStandIn.shared] and answered as sent.
 */
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import java.util.UUID

object WXStandIn {
    /** The WeChat account signed in on this device. */
    var account = "wechat_user"

    /** Whether the user approves sign-in requests. */
    var approve = true

    /** Messages shared so far. */
    val shared = mutableListOf<SendMessageToWX.Req>()

    internal var pending: BaseResp? = null
}

interface IWXAPIEventHandler {
    fun onReq(req: BaseReq?)

    fun onResp(resp: BaseResp?)
}

interface IWXAPI {
    val isWXAppInstalled: Boolean

    fun registerApp(appId: String?): Boolean

    fun sendReq(req: BaseReq?): Boolean

    fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean
}

object WXAPIFactory {
    /**
     * appId and checkSignature are ignored here; the WeChat SDK uses them to name the app to
     * WeChat and to check the WeChat app's signature.
     */
    @JvmStatic
    fun createWXAPI(context: Context, appId: String?, checkSignature: Boolean): IWXAPI = StandInApi(context.applicationContext)

    private class StandInApi(private val context: Context) : IWXAPI {
        // Always true here; the WeChat SDK reports whether the WeChat app is actually installed.
        override val isWXAppInstalled: Boolean get() = true

        override fun registerApp(appId: String?) = true

        override fun sendReq(req: BaseReq?): Boolean {
            val resp = when (req) {
                is SendAuth.Req -> SendAuth.Resp().apply {
                    state = req.state
                    if (WXStandIn.approve) code = "${WXStandIn.account}.${UUID.randomUUID()}" else errCode = BaseResp.ErrCode.ERR_AUTH_DENIED
                }
                is SendMessageToWX.Req -> SendMessageToWX.Resp().also { WXStandIn.shared += req }
                else -> return false
            }
            resp.errStr = if (resp.errCode == 0) null else "denied"
            WXStandIn.pending = resp
            context.startActivity(Intent().setClassName(context.packageName, "${context.packageName}.wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return true
        }

        override fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean {
            val resp = WXStandIn.pending ?: return false
            WXStandIn.pending = null
            handler?.onResp(resp)
            return true
        }
    }
}
