/*
 * Names the invite overview endpoint; its Response carries today's and total incomes and counts.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

/**
 * 邀请总览
 */
class InviteOverviewApi: ApiRequest {

    override fun getApi(): String {
        return "/app/invite/overview"
    }

    data class Response (
        val totalIncome: Int,
        val todayIncome: Int,
        val totalCount: Int,
        val todayCount: Int
    )
}
