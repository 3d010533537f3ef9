package com.dream.shortplay.http.api

import qb.b

/**
 * 简易领金币
 */
class EasyCoinApi: b {

    override fun b(): String {
        return "/app/revenue/easyCoin"
    }

    /**
     * coin is a non-null Int with no default.
     */
    data class Response (
        val coin: Int
    )
}
