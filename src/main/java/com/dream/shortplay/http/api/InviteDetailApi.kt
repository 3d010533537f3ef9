/*
 * Names the inviteDetail request path and keeps an optional page number, page size and user id,
 * each set through a setter that returns this instance so calls chain.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class  InviteDetailApi : ApiRequest {

    override fun getApi(): String {
        return "/app/invite/inviteDetail"
    }

    private var current: Int? = null
    private var size: Int? = null
    private var userId: String? = null

    fun setCurrent(current: Int?): InviteDetailApi {
        this.current = current
        return this
    }

    fun setSize(size: Int?): InviteDetailApi {
        this.size = size
        return this
    }

    fun setUserId(userId: String?): InviteDetailApi {
        this.userId = userId
        return this
    }

}
