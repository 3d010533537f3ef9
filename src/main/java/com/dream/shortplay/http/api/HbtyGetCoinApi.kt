/*
 * Names the getCoin request path; its Response holds a single integer coin value.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class HbtyGetCoinApi : ApiRequest {
    override fun getApi(): String {
        return "/app/hbty/getCoin"
    }

    data class Response(
        val coin: Int
    )
}
