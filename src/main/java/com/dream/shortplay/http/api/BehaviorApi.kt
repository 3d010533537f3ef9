package com.dream.shortplay.http.api

import request.ApiRequest as b
import httpconfig.RequestType as j_2
import httpmodel.BodyType as a_2

/**
 * 行为记录
 */
class BehaviorApi: b, j_2 {

    private var event: String? = null

    private var deviceId: String? = null

    private var deviceIdType: String? = null

    private var platform: String? = null

    /**
     * Each setter returns this so calls can chain; a field never set stays null.
     */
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

    override fun getType(): a_2 {
        return a_2.JSON
    }

    override fun getApi(): String {
        return "/app/comm/behavior/report"
    }

    /**
     * Declares no fields, so no reply values are read.
     */
    class Response

}
