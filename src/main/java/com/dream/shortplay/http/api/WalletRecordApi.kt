/*
 * Describes a paged, filterable query for wallet records: chained setters fill current, size and
 * type, getApi gives the endpoint path, and Response models one entry.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class WalletRecordApi: ApiRequest {

    private var current: Int? = null
    private var size: Int? = null

    /**
     * This optional filter stays null unless setType is called.
     */
    private var type: Int? = null

    fun setCurrent(current: Int?): WalletRecordApi {
        this.current = current
        return this
    }

    fun setSize(size: Int?): WalletRecordApi {
        this.size = size
        return this
    }

    fun setType(type: Int?): WalletRecordApi {
        this.type = type
        return this
    }

    override fun getApi(): String {
        return "/app/wallet/record"
    }

    data class Response(
        val remark: String,
        val balanceType: Int,
        val amount: Double,
        val createTime: String,
        val withdrawStatus: Int
    )

}
