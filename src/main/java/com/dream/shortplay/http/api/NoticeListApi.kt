/*
 * Builds a paged request for notices on the "/app/notice/list" path, with chainable setters for
 * page number and page size and data classes describing each returned notice.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class NoticeListApi : ApiRequest {
    /**
     * Stays null until setCurrent is called, since no default page is chosen here.
     */
    private var current: Int? = null
    private var size: Int? = null

    fun setCurrent(current: Int?): NoticeListApi {
        this.current = current
        return this
    }

    fun setSize(size: Int?): NoticeListApi {
        this.size = size
        return this
    }

    override fun getApi(): String {
        return "/app/notice/list"
    }

    /**
     * Every notice declares both a feedback detail and a withdraw detail as non-null fields,
     * whatever its type value.
     */
    data class Response(
        val createTime: String,
        val feedbackNotice: FeedbackNotice,
        val message: String,
        val title: String,
        val type: Int,
        val withdrawNotice: WithdrawNotice
    )

    data class FeedbackNotice(
        val issue: String,
        val issueTime: String,
        val reply: String,
        val replyTime: String
    )

    data class WithdrawNotice(
        val amount: String,
        val applyTime: String,
        val channel: String,
        val reviewResult: String,
        val reviewTime: String
    )
}
