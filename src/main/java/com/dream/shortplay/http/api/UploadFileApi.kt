/*
 * Names a file for the upload path and declares the reply shape as attachment id, domain, link,
 * name and original name.
 */
package com.dream.shortplay.http.api

import java.io.File
import request.ApiRequest

class UploadFileApi : ApiRequest {

    private var file: File? = null
    fun setFile(file: File?): UploadFileApi {
        this.file = file
        return this
    }

    override fun getApi(): String {
        return "/app/comm/upload/file"
    }

    /**
     * All five reply fields are non-nullable Strings, so each is expected in every reply built
     * into this type.
     */
    data class Response(
        val attachId: String,
        val domain: String,
        val link: String,
        val name: String,
        val originalName: String
    )
}
