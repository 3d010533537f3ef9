/* Stand-in for the WeChat SDK's messages (the SDK only talks to the WeChat app, which can't run here). */
package com.tencent.mm.opensdk.modelmsg

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

object SendAuth {
    class Req : BaseReq() {
        @JvmField var scope: String? = null
        @JvmField var state: String? = null
    }

    class Resp : BaseResp() {
        @JvmField var code: String? = null
        @JvmField var state: String? = null
    }
}

object SendMessageToWX {
    class Req : BaseReq() {
        @JvmField var message: WXMediaMessage? = null
        @JvmField var scene: Int = WXSceneSession

        companion object {
            const val WXSceneSession = 0
            const val WXSceneTimeline = 1
        }
    }

    class Resp : BaseResp()
}

class WXWebpageObject {
    @JvmField var webpageUrl: String? = null
}

/**
 * The WeChat SDK's constructor takes an IMediaObject, which WXWebpageObject is there; this stub
 * takes any object.
 */
class WXMediaMessage(@JvmField val mediaObject: Any?) {
    @JvmField var title: String? = null
    @JvmField var description: String? = null
}
