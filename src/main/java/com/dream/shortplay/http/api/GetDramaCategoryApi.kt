/*
 * Declares only the endpoint path for the short play category request.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class GetDramaCategoryApi : ApiRequest {
    override fun getApi() = "/app/shortplay/category"

}
