/*
 * Names the inviteQrCode request path and holds an optional package name; its Response carries one
 * string code.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class  InviteCodeApi: ApiRequest {

    private var packageName: String? = null
    /**
     * Returns this same instance so calls can chain; null is stored as given.
     */
    fun  setPackageName(packageName: String?): InviteCodeApi {
        this.packageName = packageName
        return this
    }

    override fun getApi(): String {
        return "/app/invite/inviteQrCode"
    }

    data class Response(
        val code: String
    )
}
