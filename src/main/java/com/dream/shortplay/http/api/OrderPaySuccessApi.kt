/*
 * Builds a request for the "/app/vip/paySuccess" path carrying an index and a trade number, each
 * set by a setter that returns the same object so calls chain.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class OrderPaySuccessApi : ApiRequest {
    private var index: Int? = null
    private var outTradeNo: String? = null

    fun setIndex(index: Int?): OrderPaySuccessApi {
        this.index = index
        return this
    }

    fun setOutTradeNo(outTradeNo: String?): OrderPaySuccessApi {
        this.outTradeNo = outTradeNo
        return this
    }

    override fun getApi(): String {
        return "/app/vip/paySuccess"
    }

    class Response(
    )
}
