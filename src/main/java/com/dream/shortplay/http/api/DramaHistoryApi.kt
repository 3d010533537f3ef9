/*
 * Holds a short play's id and episode index for the history endpoint; both start as null.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class DramaHistoryApi : ApiRequest {
    private var shortplayId: Long? = null
    private var shortplayIndex: Int? = null
    /**
     * Both setters return this through apply, so calls can be chained.
     */
    fun setShortplayId(shortplayId: Long?) = apply {
        this.shortplayId = shortplayId
    }

    fun setShortplayIndex(shortplayIndex: Int?) = apply {
        this.shortplayIndex = shortplayIndex
    }

    override fun getApi() = "/app/shortplay/history"

    class Response
}
