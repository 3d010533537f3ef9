/*
 * Holds the stages string for the draw coin endpoint and reads back the drawn coin count.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class DrawCoinApi : ApiRequest {
    private var stages: String? = null

    fun setStages(stages: String?) = apply {
        this.stages = stages
    }

    override fun getApi() = "/app/revenue/drawCoin"

    data class Response(
        val drawCoin:Int,
    )
}
