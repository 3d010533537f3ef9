/*
 * Names the sign-in path, whose reply holds only a coin count.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class SignInApi : ApiRequest {
    override fun getApi(): String {
        return "/app/user/signIn"
    }

    data class Response(
        val coin: Int
    )
}
