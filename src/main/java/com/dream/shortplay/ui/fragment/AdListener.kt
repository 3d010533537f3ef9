/*
 * Subclasses the SDK's ad listener without overriding any of its callbacks.
 */
package com.dream.shortplay.ui.fragment

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener

class AdListener : IDJXAdListener()
