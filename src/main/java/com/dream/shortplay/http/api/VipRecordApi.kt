/*
 * Describes a paged query for VIP records: chained setters fill current and size, getApi gives the
 * endpoint path, and Response models one returned record with its amount and validity window.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class VipRecordApi: ApiRequest {

    private var current: Int? = null
    private var size: Int? = null

    fun setCurrent(current: Int?): VipRecordApi {
        this.current = current
        return this
    }

    fun setSize(size: Int?): VipRecordApi {
        this.size = size
        return this
    }

    override fun getApi(): String {
        return "/app/vip/record"
    }

    data class Response(
        val amount: Double,
        val appUserId: String,
        val createTime: String,
        val endTime: String,
        val outTradeNo: String,
        val remark: String,
        val startTime: String
    )

}
