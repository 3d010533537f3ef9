/*
 * Describes a request to the shortplay recommend path with optional limit and random values, each
 * set through a setter that returns the instance for chaining.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class GetDramaRecommendApi : ApiRequest {

    private var limit: Int? = null
    private var random: Int? = null

    fun setLimit(limit: Int?): GetDramaRecommendApi {
        this.limit = limit
        return this
    }

    fun setRandom(random: Int?): GetDramaRecommendApi {
        this.random = random
        return this
    }

    override fun getApi(): String {
        return "/app/shortplay/recommend"
    }
}
