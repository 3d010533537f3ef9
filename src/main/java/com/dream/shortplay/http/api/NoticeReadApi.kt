/*
 * Names the notice read path, with no parameters or reply type.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class NoticeReadApi : ApiRequest {
    override fun getApi(): String {
        return "/app/notice/read"
    }
}
