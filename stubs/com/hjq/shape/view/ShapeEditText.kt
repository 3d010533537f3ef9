/* Stand-in for the ShapeView library (no registry here serves it). */
package com.hjq.shape.view

import android.content.Context
import android.util.AttributeSet

/** A plain view whose shape is its background. */
open class ShapeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : androidx.appcompat.widget.AppCompatEditText(context, attrs)
