/*
 * Describes the WeChat OAuth request that exchanges an authorization code for an access token.
 * Chained setters fill appid, code, grant_type and secret, and getApi and getHost point at
 * WeChat's own host. Response maps the token reply, including openid and unionid.
 */
package com.dream.shortplay.http.api

import request.ApiRequest
import qg.HostProvider

class WechatTokenApi : ApiRequest, HostProvider {

    private var appid: String? = null
    private var code: String? = null
    private var grant_type: String? = null
    private var secret: String? = null

    fun setAppid(appid: String?): WechatTokenApi {
        this.appid = appid
        return this
    }

    fun setCode(code: String?): WechatTokenApi {
        this.code = code
        return this
    }

    fun setGrant_type(grant_type: String?): WechatTokenApi {
        this.grant_type = grant_type
        return this
    }

    fun setSecret(secret: String?): WechatTokenApi {
        this.secret = secret
        return this
    }

    override fun getApi(): String {
        return "/sns/oauth2/access_token"
    }

    /**
     * This class supplies a fixed host through HostProvider, unlike the other API classes, which
     * give only a path.
     */
    override fun getHost(): String? {
        return "https://api.weixin.qq.com"
    }

    data class Response(
        val access_token: String,
        val expires_in: Int,
        val openid: String,
        val refresh_token: String,
        val scope: String,
        val unionid: String
    )

}
