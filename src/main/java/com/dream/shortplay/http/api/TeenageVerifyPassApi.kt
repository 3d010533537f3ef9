/*
 * Carries a device id and password to the teenage-mode verify path; both setters accept null and
 * return this for chaining.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class TeenageVerifyPassApi : ApiRequest {

    private var deviceId: String? = null
    fun setDeviceId(deviceId: String?): TeenageVerifyPassApi {
        this.deviceId = deviceId
        return this
    }

    private var password: String? = null
    fun setPassword(password: String?): TeenageVerifyPassApi {
        this.password = password
        return this
    }

    override fun getApi(): String {
        return "/app/comm/teenage/verify"
    }

    /**
     * The reply carries a single non-nullable Boolean state, declared var so it can be reassigned
     * after it is built.
     */
    data class Response(
        var state: Boolean
    )
}
