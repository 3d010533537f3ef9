/*
 * Declares a request type with an empty path and a field-less Response.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

/**
 * 描述: 不调用接口
 */
class CopyApi : ApiRequest {
    override fun getApi() = ""

    class Response
}
