/*
 * Subclasses the SDK's drama listener, keeping every inherited callback unchanged.
 */
package com.dream.shortplay.ui.fragment

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener

class DramaListener : IDJXDramaListener()
