/*
 * Requests the unlock count path with no parameters, and the reply holds one integer unlockCount.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class UnlockCountApi : ApiRequest {
    override fun getApi(): String {
        return "/app/shortplay/unlockCount"
    }

    data class Response(
        val unlockCount: Int
    )
}
