/*
 * Updates the avatar and name. Either setter may be skipped or given null, which leaves that field
 * null, and each returns this for chaining.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class UpdateProfileApi : ApiRequest {

    /**
     * 头像
     */
    private var avatar: String? = null
    fun setAvatar(avatar: String?): UpdateProfileApi {
        this.avatar = avatar
        return this
    }

    /**
     * 名称
     */
    private var name: String? = null
    fun setName(name: String?): UpdateProfileApi {
        this.name = name
        return this
    }

    override fun getApi(): String {
        return "/app/user/profile"
    }

    /**
     * Response declares no properties.
     */
    class Response
}
