/*
 * Describes a request to the latest-version endpoint, holding an optional package name set through
 * a chaining setter; Bean holds the returned version details.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class GetVersionApi : ApiRequest {

    private var packageName: String? = null

    fun setPackageName(packageName: String?): GetVersionApi {
        this.packageName = packageName
        return this
    }

    override fun getApi(): String {
        return "/version/endpoint/latest"
    }

    data class Bean(
        val code: Int,
        val desc: String,
        val force: Int,
        val link: String,
        val version: String
    )
}
