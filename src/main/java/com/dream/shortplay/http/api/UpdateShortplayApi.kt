/*
 * Sends one data string to the update path; setData takes a non-null String, though the field is
 * null until it is called.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class UpdateShortplayApi : ApiRequest {

    private var data: String? = null
    fun setData(data: String): UpdateShortplayApi {
        this.data = data
        return this
    }

    override fun getApi(): String {
        return "/app/shortplay/updateShortplay"
    }

    class Bean
}
