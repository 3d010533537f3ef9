/*
 * Builds a JSON request for the behavior report endpoint. Four nullable fields stay null until
 * their setters run. Each setter returns the same instance, so calls can be chained. The nested
 * Response has no fields.
 */
package com.dream.shortplay.http.api

import request.ApiRequest
import httpconfig.RequestType
import httpmodel.BodyType

/**
 * 行为记录
 */
class BehaviorApi: ApiRequest, RequestType {

    private var event: String? = null

    private var deviceId: String? = null

    private var deviceIdType: String? = null

    private var platform: String? = null

    fun setDeviceId(deviceId: String): BehaviorApi {
        this.deviceId = deviceId
        return this
    }

    fun setDeviceIdType(deviceIdType: String): BehaviorApi {
        this.deviceIdType = deviceIdType
        return this
    }

    fun setEvent(event: String): BehaviorApi {
        this.event = event
        return this
    }

    fun setPlatform(platform: String): BehaviorApi {
        this.platform = platform
        return this
    }

    /**
     * This is the only request among these three that sets its own body type.
     */
    override fun getType(): BodyType {
        return BodyType.JSON
    }

    override fun getApi(): String {
        return "/app/comm/behavior/report"
    }

    class Response

}
