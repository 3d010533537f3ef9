/*
 * Fetches the unread notice count with no request parameters; the reply holds one integer count.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class UnreadCountApi : ApiRequest {
    override fun getApi(): String {
        return "/app/notice/unreadCount"
    }

    data class Response(val count: Int)
}
