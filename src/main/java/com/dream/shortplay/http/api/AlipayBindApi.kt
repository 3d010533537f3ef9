/*
 * Holds an optional auth code, set through a chained setter, for the Alipay bind endpoint.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class AlipayBindApi : ApiRequest {
    private var authCode: String? = null

    fun setAuthCode(authCode: String?) = apply {
        this.authCode = authCode
    }

    override fun getApi() = "/app/withdraw/alipayBind"

    class Response
}
