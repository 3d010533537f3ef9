package com.dream.shortplay.ui.adapter

import android.content.Context

/** Recommended dramas, shown as the drama grid; a tap plays the drama. */
class DramaRecommendAdapter @JvmOverloads constructor(context: Context, style: Int = 1) : DramaListAdapter(context, style)
