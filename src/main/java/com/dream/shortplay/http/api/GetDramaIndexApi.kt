/*
 * Describes a request to the shortplay index path, carrying an optional shortplay id set by a
 * chaining setter, plus a one-field response.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class GetDramaIndexApi : ApiRequest {
    
    private var shortplayId: Long? = null
    
    fun setShortplayId(shortplayId: Long?): GetDramaIndexApi {
        this.shortplayId = shortplayId
        return this
    }

    override fun getApi(): String {
        return "/app/shortplay/index"
    }

    data class Response(
        val index: Int
    )
}
