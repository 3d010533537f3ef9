/* Stand-in for the short-drama SDK's models (the SDK itself can't be had here): called members only. */
package com.bytedance.sdk.djx.model

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener

/** A drama of the catalogue. status 0: finished, 1: still updating. */
class DJXDrama(
    @JvmField val id: Long,
    @JvmField val title: String,
    @JvmField val coverImage: String,
    @JvmField val desc: String,
    @JvmField val type: String,
    @JvmField val total: Int,
    @JvmField val status: Int,
    @JvmField val favoriteCount: Int,
) {
    override fun toString() = "DJXDrama(id=$id, title=$title, total=$total)"
}

class DJXError(@JvmField val code: Int, @JvmField val msg: String)

class DJXOthers(@JvmField val hasMore: Boolean)

enum class DJXDramaUnlockAdMode { MODE_COMMON, MODE_SPECIFIC }

enum class DJXDramaUnlockMethod { METHOD_AD }

/** What the app confirms for an unlock: [lockSet] episodes of drama [id], by [method]. */
class DJXDramaUnlockInfo(
    @JvmField val id: Long,
    @JvmField val lockSet: Int,
    @JvmField val method: DJXDramaUnlockMethod,
    @JvmField val cancelUnlock: Boolean,
)

/** How the player treats a drama: the first [freeSet] episodes are free, the rest unlock through [unlockListener]. */
class DJXDramaDetailConfig private constructor(
    val mode: DJXDramaUnlockAdMode,
    val freeSet: Int,
    val unlockListener: IDJXDramaUnlockListener?,
) {
    var dramaListener: IDJXDramaListener? = null
    var adCustomProvider: IDJXDramaAdCustomProvider? = null
    var hideLike = false
    var hideFavor = false

    fun listener(listener: IDJXDramaListener?) = apply { dramaListener = listener }

    fun adListener(listener: IDJXAdListener?) = this

    fun adCustomProvider(provider: IDJXDramaAdCustomProvider?) = apply { adCustomProvider = provider }

    fun hideLikeButton(hide: Boolean) = apply { hideLike = hide }

    fun hideFavorButton(hide: Boolean) = apply { hideFavor = hide }

    fun hideBottomInfo(hide: Boolean) = this

    fun setBottomOffset(dp: Int) = this

    fun setIcpTipsBottomMargin(dp: Int) = this

    companion object {
        @JvmStatic
        fun obtain(mode: DJXDramaUnlockAdMode, freeSet: Int, listener: IDJXDramaUnlockListener?) = DJXDramaDetailConfig(mode, freeSet, listener)
    }
}
