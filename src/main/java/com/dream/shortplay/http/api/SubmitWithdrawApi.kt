/*
 * Describes a withdraw request: one optional amount, set through a setter that returns this for
 * chaining, plus the path returned by getApi.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class SubmitWithdrawApi : ApiRequest {

    private var amount: Double? = null
    fun setAmount(amount: Double?): SubmitWithdrawApi {
        this.amount = amount
        return this
    }

    override fun getApi(): String {
        return "/app/withdraw/apply"
    }

    class Response
}
