/*
 * Holds an optional index for the order generation endpoint and reads back the order string.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class GenerateOrderApi : ApiRequest {
    private var index: Int? = null

    fun setIndex(index: Int?) = apply {
        this.index = index
    }


    override fun getApi() = "/app/vip/generateOrder"

    data class Response(
        val orderStr: String
    )


}
