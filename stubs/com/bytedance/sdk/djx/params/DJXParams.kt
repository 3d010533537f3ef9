/* Stand-in for the short-drama SDK's widget parameters (the SDK itself can't be had here): called members only. */
package com.bytedance.sdk.djx.params

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig

/** The player of one drama, starting at episode [index]. */
class DJXWidgetDramaDetailParams private constructor(val id: Long, val index: Int, val config: DJXDramaDetailConfig) {

    enum class DJXDramaEnterFrom { DEFAULT }

    fun currentDuration(ms: Int) = this

    fun fromGid(gid: String) = this

    fun from(from: DJXDramaEnterFrom) = this

    companion object {
        @JvmStatic
        fun obtain(id: Long, index: Int, config: DJXDramaDetailConfig) = DJXWidgetDramaDetailParams(id, index, config)
    }
}

/** The feed of dramas, one page each. */
class DJXWidgetDrawParams private constructor() {
    var drawListener: IDJXDrawListener? = null
    var detailConfig: DJXDramaDetailConfig? = null

    fun drawContentType(type: Int) = this

    fun drawChannelType(type: Int) = this

    fun hideClose(hide: Boolean, listener: android.view.View.OnClickListener?) = this

    fun hideChannelName(hide: Boolean) = this

    fun detailConfig(config: DJXDramaDetailConfig) = apply { detailConfig = config }

    fun listener(listener: IDJXDrawListener) = apply { drawListener = listener }

    fun adListener(listener: IDJXAdListener?) = this

    fun hideDramaEnter(hide: Boolean) = this

    fun hideDramaInfo(hide: Boolean) = this

    fun hideFavorButton(hide: Boolean) = this

    fun hideLikeButton(hide: Boolean) = this

    fun bottomOffset(dp: Int) = this

    companion object {
        @JvmStatic
        fun obtain() = DJXWidgetDrawParams()
    }
}
