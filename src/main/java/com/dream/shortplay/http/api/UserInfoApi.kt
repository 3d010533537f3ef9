/*
 * Requests user info with no parameters, and the reply lists ids, avatar, phone, type fields and
 * VIP state.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class UserInfoApi : ApiRequest {
    override fun getApi(): String {
        return "/app/user/info"
    }

    /**
     * inviterId, parentId and wechatOpenId are typed Any, so their runtime type depends on the
     * parser; isVipMember is an Int rather than a Boolean, and vipExpireTime is a String.
     */
    data class Response(
        val appInfoId: String,
        val avatar: String,
        val category: Int,
        val id: String,
        val inviterId: Any,
        val isVipMember: Int,
        val vipExpireTime: String,
        val name: String,
        val parentId: Any,
        val phone: String,
        val tenantId: String,
        val type: Int,
        val uid: String,
        val wechatOpenId: Any
    )
}
