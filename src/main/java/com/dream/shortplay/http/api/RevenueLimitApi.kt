/*
 * Names the "/app/revenue/limit" path, which takes no parameters and returns four limit flags plus
 * a duration.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class RevenueLimitApi : ApiRequest {
    override fun getApi(): String {
        return "/app/revenue/limit"
    }

    data class Response(
        val limitWatchReward: Boolean,
        val isWatchRewardFinish: Boolean,
        val limitAd: Boolean,
        val limitRedPacket: Boolean,
        val watchRewardDuration: Int
    )
}
