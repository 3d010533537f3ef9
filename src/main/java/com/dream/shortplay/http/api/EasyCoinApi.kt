/*
 * Names the easyCoin revenue endpoint; its Response holds one integer, coin.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

/**
 * 简易领金币
 */
class EasyCoinApi: ApiRequest {

    override fun getApi(): String {
        return "/app/revenue/easyCoin"
    }

    data class Response (
        val coin: Int
    )
}
