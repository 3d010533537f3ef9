/*
 * Describes a request to the token endpoint that is sent with a JSON body type. A LoginApi is
 * built by chaining setters, and each setter stores one value and returns the same instance. The
 * stored values are a grant type, optionally a verify, wechat or refresh parameter object, and
 * invite and push values written into the device info made at construction. Response holds the
 * access and refresh tokens, their expiry values and the user id.
 */
package com.dream.shortplay.http.api

import com.blankj.utilcode.util.DeviceUtils
import device.DeviceIdManager
import request.ApiRequest
import httpconfig.RequestType
import httpmodel.BodyType

class LoginApi : ApiRequest, RequestType {
    /**
     * Stays null until setGrantType is called, and nothing here checks it against which parameter
     * object was set.
     */
    private var grantType: String? = null

    private var verifyParam: VerifyParam? = null

    private var wechatParam: WechatParam? = null

    private var refreshParam: RefreshParam? = null

    data class ExtraParam(
        val packageName: String,
        val deviceId: String,
        var smDeviceId: String,
        var smBoxId: String,
        val version: String,
        val os: String,
        var inviteMsg: String,
        var pushToken: String
    )

    private var extraParam: ExtraParam? = null

    init {
        // Runs once per instance, so the device ids are read at construction and extraParam is
        // never null afterwards; inviteMsg and pushToken stay empty until their setters run.
        extraParam = ExtraParam(
            packageName = "com.dream.suikan",
            deviceId = DeviceUtils.getAndroidID(),
            smDeviceId = DeviceIdManager.getInstance().getSmDeviceId(),
            smBoxId = DeviceIdManager.getInstance().getSmBoxId(),
            version = "2.9.2",
            os = "android",
            inviteMsg = "",
            pushToken = ""
        )
    }

    fun setGrantType(grantType: String): LoginApi {
        this.grantType = grantType
        return this
    }

    /**
     * Changes the field inside extraParam in place, so a second call replaces the earlier value.
     */
    fun setInviteMsg(inviteMsg: String): LoginApi {
        extraParam?.inviteMsg = inviteMsg
        return this
    }

    fun setPushToken(pushToken: String): LoginApi {
        extraParam?.pushToken = pushToken
        return this
    }

    fun setVerifyParam(verifyParam: VerifyParam): LoginApi {
        this.verifyParam = verifyParam
        return this
    }

    fun setWechatParam(wechatParam: WechatParam): LoginApi {
        this.wechatParam = wechatParam
        return this
    }

    fun setRefreshParam(refreshParam: RefreshParam): LoginApi {
        this.refreshParam = refreshParam
        return this
    }

    override fun getApi(): String {
        return "/app/auth/token"
    }

    data class VerifyParam(
        val verifyId: String,
        val verifyToken: String
    )

    data class WechatParam(
        val openId: String,
        val userName: String,
        val avatar: String
    )

    data class RefreshParam(
        val refreshToken: String
    )

    override fun getType(): BodyType? {
        return BodyType.JSON
    }

    /** 响应参数 */
    data class Response (
        val accessToken: String,
        val accessTokenExpire: Int,
        val refreshToken: String,
        val refreshTokenExpire: Int,
        val userId: Int
    )
}
