/*
 * Builds a feedback submission for "/app/user/feedback" from a category, description, image link
 * and phone number. Each value is optional and is set by a chainable setter that returns this.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class SubmitFeedbackApi : ApiRequest {
    private var category: Int? = null
    private var description: String? = null
    private var imageUrl: String? = null
    private var phone: String? = null

    fun setCategory(category: Int?): SubmitFeedbackApi {
        this.category = category
        return this
    }

    fun setDescription(description: String?): SubmitFeedbackApi {
        this.description = description
        return this
    }

    fun setImageUrl(imageUrl: String?): SubmitFeedbackApi {
        this.imageUrl = imageUrl
        return this
    }

    fun setPhone(phone: String?): SubmitFeedbackApi {
        this.phone = phone
        return this
    }

    override fun getApi(): String {
        return "/app/user/feedback"
    }

    /**
     * This reply type has no fields, so it keeps nothing from the server's answer.
     */
    class Response(
    )
}
