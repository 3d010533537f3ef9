/*
 * Stand-in for the Alipay SDK (payment and account authorisation can't be reached here).
 * PayTask answers unpaid ("6001", cancelled) unless a test's own call sets [PayTask.answerPaid]; then,
 * as Alipay does, it first posts the trade numbers to the order's notify_url and answers paid.
 * AuthTask answers the authorisation with a fresh auth code.
 */
package com.alipay.sdk.app

import android.app.Activity
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.UUID

class PayTask(private val activity: Activity) {

    /**
     * showLoading and the order's signature go unchecked here, while Alipay rejects a badly signed
     * order.
     */
    fun payV2(orderInfo: String?, showLoading: Boolean): Map<String, String> {
        if (!answerPaid) return mapOf("resultStatus" to "6001", "memo" to "用户中途取消", "result" to "")
        val biz = orderInfo.orEmpty().substringAfter("biz_content=", "{}")
        val order = runCatching { JsonParser.parseString(biz).asJsonObject }.getOrNull()
        val outTradeNo = order?.get("out_trade_no")?.asString
        val tradeNo = UUID.randomUUID().toString()
        orderInfo.orEmpty().substringAfter("notify_url=", "").substringBefore("&").takeIf { it.isNotEmpty() }?.let { url ->
            val form = FormBody.Builder().add("out_trade_no", outTradeNo.orEmpty()).add("trade_no", tradeNo).add("trade_status", "TRADE_SUCCESS").build()
            OkHttpClient().newCall(Request.Builder().url(url).post(form).build()).execute().close()
        }
        val response = mapOf("alipay_trade_app_pay_response" to mapOf(
            "out_trade_no" to outTradeNo, "trade_no" to tradeNo,
            "total_amount" to order?.get("total_amount")?.asString, "code" to "10000"))
        return mapOf("resultStatus" to "9000", "memo" to "", "result" to Gson().toJson(response))
    }

    companion object {
        /** Only a test may make the stand-in answer paid. */
        @VisibleForTesting
        @JvmStatic
        var answerPaid = false
    }
}

class AuthTask(private val activity: Activity) {

    /**
     * This always succeeds and ignores both arguments, while the real AuthTask can answer
     * cancelled or failed.
     */
    fun authV2(authInfo: String?, showLoading: Boolean): Map<String, String> {
        val code = UUID.randomUUID().toString().replace("-", "")
        return mapOf("resultStatus" to "9000", "memo" to "", "result" to "success=true&result_code=200&auth_code=$code")
    }
}
