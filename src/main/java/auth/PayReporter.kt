/*
 * Builds a map per purchase, keeps it in the in-memory reports list and writes it to the log with
 * LogUtils.
 */
package auth

import com.blankj.utilcode.util.LogUtils

/** Reports purchases for the app's statistics (written to the log: no statistics service is part of the app). */
class PayReporter private constructor() {

    /**
     * Nothing here removes entries; the list grows with each report.
     */
    val reports = mutableListOf<Map<String, Any>>()

    fun report(goodsLabel: String, goodsValue: String, orderID: String, pay: String, amount: Int) {
        val report = mapOf("goodsLabel" to goodsLabel, "goodsValue" to goodsValue, "orderID" to orderID, "pay" to pay, "amount" to amount)
        reports += report
        LogUtils.i("purchase", report)
    }

    companion object {
        private val reporter = PayReporter()

        @JvmStatic
        fun getInstance() = reporter
    }
}
