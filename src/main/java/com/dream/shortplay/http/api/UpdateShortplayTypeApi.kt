/*
 * Sends a type list already encoded as a single String; setTypeList refuses null, but the field
 * stays null until it is called.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class UpdateShortplayTypeApi : ApiRequest {

    private var typeList: String? = null
    fun setTypeList(typeList: String): UpdateShortplayTypeApi {
        this.typeList = typeList
        return this
    }

    override fun getApi(): String {
        return "/app/shortplay/updateTypeList"
    }

    class Bean
}
