package com.dream.shortplay.http.api

import request.ApiRequest as b_2

/**
 * This request has no parameters and declares no Response type. Only the path is supplied.
 */
class NoticeReadApi : b_2 {
    override fun getApi(): String {
        return "/app/notice/read"
    }
}
