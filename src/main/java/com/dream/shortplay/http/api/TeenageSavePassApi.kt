/*
 * Holds a device id and password for saving a teenage-mode password, and each setter stores its
 * value and returns the same instance so calls can be chained.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class TeenageSavePassApi : ApiRequest {

    private var deviceId: String? = null
    fun setDeviceId(deviceId: String?): TeenageSavePassApi {
        this.deviceId = deviceId
        return this
    }

    private var password: String? = null
    fun setPassword(password: String?): TeenageSavePassApi {
        this.password = password
        return this
    }

    override fun getApi(): String {
        return "/app/comm/teenage/password"
    }

    class Response
}
