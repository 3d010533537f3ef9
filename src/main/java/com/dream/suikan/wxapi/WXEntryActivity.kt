/*
 * Receives WeChat's callback intents and runs the sign-in chain. The SDK hands each intent to
 * onReq or onResp; a sign-in code is exchanged for an openid, the openid signs in at the backend,
 * then the access token is stored and the user info fetched. Every outcome of a sign-in answer
 * ends in done, which posts the result event and closes the activity. Other answers and requests
 * just close it.
 */
package com.dream.suikan.wxapi

import android.content.Intent
import app.auth.ParamStore
import app.payment.AuthEvents
import callback.HttpCallback
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.LoginApi
import com.dream.shortplay.http.api.WechatTokenApi
import com.dream.shortplay.http.request.HttpData
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import network.EasyHttp
import org.greenrobot.eventbus.EventBus

/**
 * WeChat's answer to the app. A sign-in answer's code is exchanged for the user's openid, which
 * signs the user in at the backend; the result goes out as an AuthResultEvent.
 */
class WXEntryActivity : AppActivity(), IWXAPIEventHandler {

    companion object {
        /**
         * APP_ID is used both to create the SDK API object and, together with APP_SECRET, in the
         * code exchange.
         */
        const val APP_ID = "YOUR_WECHAT_APP_ID"
        const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"
    }

    override fun getLayoutId(): Int = 0

    override fun isStatusBarEnabled(): Boolean = false

    override fun initView() {
    }

    override fun initData() {
        WXAPIFactory.createWXAPI(this, APP_ID, true).handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the answer being handled.
        setIntent(intent)
        // A reused activity gets the new answer here, not through initData.
        WXAPIFactory.createWXAPI(this, APP_ID, true).handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Only sign-in answers go on; any other answer closes the activity without posting an
        // event.
        if (resp !is SendAuth.Resp) return finish()
        // A failed or cancelled answer, or one without a code, reports failure.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || resp.code.isNullOrEmpty()) return done(false)
        // The token endpoint's reply is parsed directly as WechatTokenApi.Response, not wrapped in
        // HttpData as the backend's replies are.
        EasyHttp.get(this).api(WechatTokenApi().setAppid(APP_ID).setSecret(APP_SECRET).setCode(resp.code).setGrant_type("authorization_code"))
            .request(object : HttpCallback<WechatTokenApi.Response>(this) {
                override fun onSucceed(result: WechatTokenApi.Response?) {
                    // A reply without an openid counts as failure.
                    val openId = result?.openid ?: return done(false)
                    login(openId)
                }

                override fun onFail(e: Exception) {
                    super.onFail(e)
                    done(false)
                }
            })
    }

    private fun login(openId: String) {
        // Only the openid is sent; the other two WechatParam values are empty strings.
        val api = LoginApi().setGrantType("wechat").setWechatParam(LoginApi.WechatParam(openId, "", ""))
        EasyHttp.post(this).api(api).request(object : HttpCallback<HttpData<LoginApi.Response>>(this) {
            override fun onSucceed(result: HttpData<LoginApi.Response>?) {
                val token = result?.data?.accessToken
                // Success needs both the backend's success flag and a token.
                if (result?.isSuccess != true || token == null) return done(false)
                // The token is stored before the user info is fetched, since EasyHttp adds the
                // stored token to each request it builds.
                ParamStore.getInstance().setAccessToken(token)
                // done(true) runs from the callback that fetchUserInfo is given.
                ParamStore.getInstance().fetchUserInfo(this@WXEntryActivity) { done(true) }
            }

            override fun onFail(e: Exception) {
                super.onFail(e)
                done(false)
            }
        })
    }

    private fun done(success: Boolean) {
        // The result is posted on the default EventBus for whoever waits on the sign-in.
        EventBus.getDefault().post(AuthEvents.AuthResultEvent(success))
        finish()
    }
}
