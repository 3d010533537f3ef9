/*
 * Handles the storage permission result, opening FeedbackActivity's image picker only when every
 * requested permission is granted.
 */
package com.dream.shortplay.ui.activity

import com.hjq.permissions.OnPermissionCallback

class PermissionCallback(private val activity: FeedbackActivity) : OnPermissionCallback {

    override fun onGranted(permissions: MutableList<String?>?, all: Boolean) {
        if (all) {
            activity.pickImage()
        }
    }
}
