/*
 * Describes a parameterless request to the wallet info path; Response holds cash, coin and
 * totalCash.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class GetWalletApi : ApiRequest {

    override fun getApi(): String {
        return "/app/wallet/info"
    }

    data class Response(
        val cash: Double,
        val coin: Int,
        val totalCash: Double
    )
}
