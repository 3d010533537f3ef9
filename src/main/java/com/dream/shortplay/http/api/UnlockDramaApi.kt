/*
 * Builds an unlock request for a short play from an ad slot code, count, ECPM, start and end
 * bounds and the play id. Each value sits in a nullable field set through a setter that returns
 * this, so calls chain in any order. No setter checks its value, so null, a zero count or a start
 * beyond end is stored just as given.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class UnlockDramaApi : ApiRequest {

    /**
     * 广告位code
     */
    private var adSlot: String? = null
    fun setAdSlot(adSlot: String?): UnlockDramaApi {
        this.adSlot = adSlot
        return this
    }

    /**
     * 解锁数量
     */
    private var count: Int? = null
    fun setCount(count: Int?): UnlockDramaApi {
        this.count = count
        return this
    }

    /**
     * ECPM
     */
    private var ecpm: String? = null
    /**
     * ECPM is kept as a String rather than a number, so its format is whatever the caller
     * supplies.
     */
    fun setEcpm(ecpm: String?): UnlockDramaApi {
        this.ecpm = ecpm
        return this
    }

    /**
     * 结束
     */
    private var end: Int? = null
    fun setEnd(end: Int?): UnlockDramaApi {
        this.end = end
        return this
    }

    /**
     * 短剧ID
     */
    private var shortplayId: Long? = null
    /**
     * The play id is a Long while count, start and end are Int.
     */
    fun setShortplayId(shortplayId: Long?): UnlockDramaApi {
        this.shortplayId = shortplayId
        return this
    }

    /**
     * 起始
     */
    private var start: Int? = null
    fun setStart(start: Int?): UnlockDramaApi {
        this.start = start
        return this
    }

    override fun getApi(): String {
        return "/app/shortplay/unlock"
    }

    class Response
}
