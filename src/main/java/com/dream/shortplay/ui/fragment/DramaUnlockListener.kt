/*
 * Implements the SDK's drama unlock callbacks, which the flow fragment's detail config receives.
 */
package com.dream.shortplay.ui.fragment

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama

class DramaUnlockListener : IDJXDramaUnlockListener {
    /**
     * Receives the drama, the SDK's callback and extra params when an unlock flow begins; this
     * body does nothing with them.
     */
    override fun unlockFlowStart(
        drama: DJXDrama,
        callback: IDJXDramaUnlockListener.UnlockCallback,
        param: Map<String, Any>?
    ) {
    }

    override fun unlockFlowEnd(
        drama: DJXDrama,
        errorCode: IDJXDramaUnlockListener.UnlockErrorStatus?,
        param: Map<String, Any>?
    ) {
    }

}
