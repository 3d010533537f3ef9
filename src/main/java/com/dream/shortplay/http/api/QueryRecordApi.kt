/*
 * Builds a paged, type-filtered request for viewing records on "/app/shortplay/record". Page, size
 * and type stay null until their setters run, and each setter returns this so the calls chain.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class QueryRecordApi : ApiRequest {
    private var current: Int? = null
    private var size: Int? = null
    private var type: Int? = null

    fun setCurrent(current: Int?): QueryRecordApi {
        this.current = current
        return this
    }

    fun setSize(size: Int?): QueryRecordApi {
        this.size = size
        return this
    }

    fun setType(type: Int?): QueryRecordApi {
        this.type = type
        return this
    }

    override fun getApi(): String {
        return "/app/shortplay/record"
    }

    /**
     * The type field of each record is a plain Int, and no mapping of its values is defined here.
     */
    data class Response(
        val updateTime: String,
        val shortplayCoverImage: String,
        val shortplayId: Long,
        val shortplayIndex: Int,
        val shortplayTotal: Int,
        val shortplayTitle: String,
        val type: Int
    )
}
