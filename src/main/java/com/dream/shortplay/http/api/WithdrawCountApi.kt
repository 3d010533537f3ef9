/*
 * Describes a request to the backend's withdraw-count path; its data is a single count.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

/**
 * How many withdrawals have been paid out so far (shown in the withdraw screen's marquee).
 */
class WithdrawCountApi : ApiRequest {
    override fun getApi() = "/app/withdraw/count"

    data class Response(
        val count: Int
    )
}
