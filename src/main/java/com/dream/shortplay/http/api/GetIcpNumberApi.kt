/*
 * Describes a query for a shortplay's ICP number: the id is set by a chaining setter, and Response
 * pairs that id with the number string.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class GetIcpNumberApi : ApiRequest {
    
    private var shortplayId: Long? = null

    fun setShortplayId(shortplayId: Long?): GetIcpNumberApi {
        this.shortplayId = shortplayId
        return this
    }

    override fun getApi(): String {
        return "/app/shortplay/queryIcpNumber"
    }

    data class Response(
        val shortplayId: Long,
        val icpNumber: String
    )
}
