/* Stand-in for the TitleBar library (no registry here serves it). */
package com.hjq.bar

import android.view.View

/** Stand-in for the TitleBar library's listener (no registry here serves the library). */
interface OnTitleBarListener {
    fun onLeftClick(view: View) {}

    fun onTitleClick(view: View) {}

    fun onRightClick(view: View) {}
}
