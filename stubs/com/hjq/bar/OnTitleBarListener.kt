/* Stand-in for the TitleBar library (no registry here serves it). */
package com.hjq.bar

import android.view.View

interface OnTitleBarListener {
    fun onLeftClick(view: View) {}

    fun onTitleClick(view: View) {}

    fun onRightClick(view: View) {}
}
