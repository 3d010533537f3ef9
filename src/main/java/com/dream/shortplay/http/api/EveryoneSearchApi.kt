/*
 * Holds a result count for the everyone search endpoint; it is 9 unless setCount changes it.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class EveryoneSearchApi : ApiRequest {
    private var count:Int = 9
    fun setCount(count: Int) = apply {
        this.count = count
    }

    override fun getApi() = "/app/shortplay/everyoneSearch"

    class Bean
}
