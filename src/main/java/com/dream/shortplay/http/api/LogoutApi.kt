/*
 * Names the logout endpoint path; the nested Bean class has no members.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

/** 退出登录 */
class LogoutApi : ApiRequest {

    override fun getApi(): String {
        return "/app/auth/logout"
    }

    class Bean
}
