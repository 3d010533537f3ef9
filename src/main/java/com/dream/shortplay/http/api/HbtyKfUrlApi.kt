/*
 * Names the getKfUrl request path; its Response holds a single string, jump.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class HbtyKfUrlApi : ApiRequest {
    override fun getApi(): String {
        return "/app/hbty/getKfUrl"
    }

    data class Response(
        val jump: String
    )
}
