/* Stand-in for the ShapeView library (no registry here serves it). */
package com.hjq.shape.layout

import android.content.Context
import android.util.AttributeSet

/** A plain view whose shape is its background. */
open class ShapeFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : android.widget.FrameLayout(context, attrs)
