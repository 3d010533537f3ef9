/*
 * Declares the daily user endpoint and its Response of counters, sign-in details and coin totals.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class GetDailyApi : ApiRequest {
    override fun getApi() = "/app/user/daily"

    /**
     * The three coefficient fields are Double; every other field is an Int or a String, including
     * drawCoinStage and day.
     */
    data class Response(
        val adCount: Int,
        val adTaskCount: Int,
        val appUserId: String,
        val coin: Int,
        val day: String,
        val drawCoinStage: String,
        val inviteCount: Int,
        val isSignIn: Int,
        val redPacketCount: Int,
        val signInCoin: Int,
        val signInDay: Int,
        val tenantId: String,
        val watchDramaMinute: Int,
        val watchDuration: Int,
        val watchRewardCoin: Int,
        val withdrawCount: Int,
        val signInCoef: Double,
        val dramaMinuteCoef: Double,
        val drawCoinCoef: Double,
        val hbtyCount: Int,
    )
}
