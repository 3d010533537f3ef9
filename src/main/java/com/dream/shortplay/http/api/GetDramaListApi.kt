/*
 * Describes a paged request to the shortplay list path. Filters (category, new, rank, title) and
 * paging values are stored through setters that each return the same instance, so a caller can
 * chain them before sending. Bean models one returned list entry.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class GetDramaListApi : ApiRequest {
    
    private var category: String? = null
    private var isNew: Int? = null
    private var isRank: Int? = null
    private var title: String? = null
    /**
     * current defaults to 1 and size to 12 unless setCurrent or setSize replaces them; the other
     * filters stay null until set.
     */
    private var current: Int? = 1
    private var size: Int? = 12

    fun setCurrent(current: Int): GetDramaListApi {
        this.current = current
        return this
    }

    fun setSize(size: Int): GetDramaListApi {
        this.size = size
        return this
    }

    fun setCategory(category: String): GetDramaListApi {
        this.category = category
        return this
    }

    fun setIsNew(isNew: Int): GetDramaListApi {
        this.isNew = isNew
        return this
    }

    fun setIsRank(isRank: Int): GetDramaListApi {
        this.isRank = isRank
        return this
    }

    fun setTitle(title: String): GetDramaListApi {
        this.title = title
        return this
    }

    override fun getApi(): String {
        return "/app/shortplay/list"
    }

    data class Bean(
        val category: String,
        val coverImage: String,
        val description: String,
        val heatCount: Long,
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
