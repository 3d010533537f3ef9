/*
 * Describes a request to the shortplay list-by-ids path, storing the ids as one string through a
 * chaining setter; Bean models each returned entry.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class GetDramaListByIdsApi : ApiRequest {
    
    private var ids: String? = null
    
    fun setIds(ids: String?): GetDramaListByIdsApi {
        this.ids = ids
        return this
    }

    override fun getApi(): String {
        return "/app/shortplay/listByIds"
    }

    /**
     * Unlike the list Bean, this one carries favorCount and likeCount rather than heatCount.
     */
    data class Bean(
        val category: String,
        val coverImage: String,
        val description: String,
        val favorCount: Long,
        val likeCount: Long,
        val playCount: Long,
        val id: Long,
        val rank: Long,
        val score: Double,
        val tags: Any,
        val title: String,
        val total: Int,
        val isNew: Boolean
    )
}
