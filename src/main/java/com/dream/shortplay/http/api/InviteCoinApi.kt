/*
 * Names the totalInviteCoin request path; its Response holds one integer total.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class InviteCoinApi: ApiRequest {
    override fun getApi(): String {
        return "/app/invite/totalInviteCoin"
    }

    data class Response(
        val totalInviteCoin: Int
    )
}
