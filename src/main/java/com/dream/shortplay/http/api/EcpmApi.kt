/*
 * Builds the encrypted payload for reporting an ad slot's eCPM and reads back a coin value. The
 * data field stays null until setData runs.
 */
package com.dream.shortplay.http.api

import codec.StringEncoder
import com.blankj.utilcode.util.DeviceUtils
import app.payment.AppConfig
import app.payment.Encryptor
import app.auth.ParamStore
import request.ApiRequest
import util.JsonUtil
import util.TimeUtil

class EcpmApi : ApiRequest {
    /**
     * Holds only the encoded ciphertext; the plain ad slot, eCPM and type are not kept.
     */
    private var data: String? = null

    /**
     * 参数序列化为 JSON，用公钥加密后编码存入 data
     */
    fun setData(adSlot:String, ecpm:String, type:Int) = apply {
        // The timestamp is taken when setData runs, not when the request is sent.
        val timestamp = TimeUtil.nowMillis()
        val json =  JsonUtil.toJson(mapOf<String,Any>("adSlot" to adSlot,
        "ecpm" to ecpm,
        "type" to type,
        "timestamp" to timestamp,
        "packageName" to AppConfig.packageName,
        "deviceId" to DeviceUtils.getAndroidID()))
        // The public key comes from the stored parameter response; if none is stored, null is
        // passed to the encryptor.
        val response = ParamStore.getInstance().getParamResponse()
        data = StringEncoder.encode(Encryptor.encrypt(json, response?.publicKey))
    }

    override fun getApi() = "/app/revenue/ecpm"


    data class Response(
       var coin: Int
    )
}
