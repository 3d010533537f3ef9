/*
 * Holds a short play id, episode index and state for the favor endpoint; each starts as null until
 * its setter runs.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class FavorDramaApi : ApiRequest {
    private var shortplayId:Long? = null
    private var shortplayIndex:Int? = null
    private var state:Int? = null
    /**
     * Each setter returns this through apply, so calls can be chained.
     */
    fun setShortplayId(shortplayId: Long?) = apply {
        this.shortplayId = shortplayId
    }

    fun setShortplayIndex(shortplayIndex: Int?) = apply {
        this.shortplayIndex = shortplayIndex
    }

    fun setState(state: Int?) = apply {
        this.state = state
    }

    override fun getApi() = "/app/shortplay/favor"

    class Response
}
