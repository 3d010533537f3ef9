/*
 * A frame that holds one banner view from the ad SDK.
 */
package com.dream.shortplay.widget

import ad.AdSdk
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A banner ad. */
class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun loadAd(activity: Activity, slotId: String) {
        // Clears the previous banner so a repeated load replaces it instead of stacking; the new
        // banner fills the width and wraps its height.
        removeAllViews()
        addView(AdSdk.bannerView(activity, slotId), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
