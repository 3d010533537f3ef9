/*
 * Names the watch-minute revenue endpoint, which takes no parameters and answers with a coin
 * count.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class WatchDramaMinuteApi : ApiRequest {

    override fun getApi(): String {
        return "/app/revenue/watchDramaMinute"
    }

    data class Response(
        val coin: Int
    )

}
