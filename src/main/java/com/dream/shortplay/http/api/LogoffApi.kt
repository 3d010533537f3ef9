/*
 * Names the logoff endpoint path and declares no parameters.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

/** 注销登录 */
class LogoffApi : ApiRequest {
    override fun getApi(): String {
        return "/app/auth/logoff"
    }
}
