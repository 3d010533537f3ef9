/*
 * Names the like request path and keeps a shortplay id, shortplay index and state, each set
 * through a setter returning this instance; Response has no fields.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class LikeDramaApi : ApiRequest {

    /**
     * The id is a Long, while index and state are Int.
     */
    private var shortplayId: Long? = null
    private var shortplayIndex: Int? = null
    private var state: Int? = null

    fun setShortplayId(shortplayId: Long?): LikeDramaApi {
        this.shortplayId = shortplayId
        return this
    }

    fun setShortplayIndex(shortplayIndex: Int?): LikeDramaApi {
        this.shortplayIndex = shortplayIndex
        return this
    }

    fun setState(state: Int?): LikeDramaApi {
        this.state = state
        return this
    }

    override fun getApi(): String {
        return "/app/shortplay/like"
    }

    class Response
}
