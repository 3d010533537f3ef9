/*
 * Builds an encrypted watch-reward claim like the duration report but without a type field.
 * setData serializes the timestamp, package name and device ID, then encrypts and encodes them
 * into data. Response carries fromCoin and toCoin.
 */
package com.dream.shortplay.http.api

import com.blankj.utilcode.util.DeviceUtils
import app.auth.ParamStore
import app.payment.AppConfig
import app.payment.Encryptor
import codec.StringEncoder
import util.JsonUtil
import util.TimeUtil
import request.ApiRequest

class WatchRewardApi: ApiRequest {

    private var data: String? = null

    fun setData(): WatchRewardApi {

        // The timestamp is read on each call, so every setData call produces a fresh payload.
        val data = mapOf<String, Any?>(
            "timestamp" to TimeUtil.nowMillis(),
            "packageName" to AppConfig.packageName,
            "deviceId" to DeviceUtils.getAndroidID()
        )

        val jsonMap = JsonUtil.toJson(data)

        val publicKey = ParamStore.getInstance().getParamResponse()?.publicKey

        // encrypt the JSON payload with the server-provided public key
        this.data = StringEncoder.encode(Encryptor.encrypt(jsonMap, publicKey))

        return this
    }

    override fun getApi(): String {
        return "/app/revenue/watchReward"
    }

    data class Response(
        val fromCoin: Int,
        val toCoin: Int
    )

}
