package com.dream.shortplay.http.api

import request.ApiRequest as b_2

class RevenueLimitApi : b_2 {
    override fun getApi(): String {
        return "/app/revenue/limit"
    }

    /**
     * Four Boolean flags and one Int, all declared non-nullable.
     */
    data class Response(
        val limitWatchReward: Boolean,
        val isWatchRewardFinish: Boolean,
        val limitAd: Boolean,
        val limitRedPacket: Boolean,
        val watchRewardDuration: Int
    )
}
