/*
 * Declares the endpoint path for the Alipay account lookup and the user profile fields its
 * Response carries.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class AlipayAccountApi : ApiRequest {
    override fun getApi() = "/app/withdraw/alipayAccount"

    data class Response(
        val avatar: String,
        val nickName: String,
        val openId: String,
        val isNewUser: Int,
        val signInDay: Int,
    )
}
