/*
 * Names the inviteList request path with optional paging and a name filter, each set by a setter
 * returning this instance; Response describes one invitee row.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class InviteListApi: ApiRequest {

    override fun getApi(): String {
        return "/app/invite/inviteList"
    }

    /**
     * Both stay null until set, and passing null to a setter resets them.
     */
    private var current: Int? = null
    private var size: Int? = null
    fun  setCurrent(current: Int?): InviteListApi {
        this.current = current
        return this
    }

    fun setSize(size: Int?): InviteListApi {
        this.size = size
        return this
    }

    /** Only the invitees whose name holds this text (the team screen's search). */
    private var title: String? = null

    fun setTitle(title: String?): InviteListApi {
        this.title = title
        return this
    }

    /**
     * Only avatar is nullable; every other field is non-null.
     */
    data class Response(
        val appUserId: String,
        val appUserName: String,
        val createTime: String,
        val uid: String,
        val totalCoin: Int,
        val avatar: String?
    )

}
