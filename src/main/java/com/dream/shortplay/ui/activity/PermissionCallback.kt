package com.dream.shortplay.ui.activity

import permission.PermissionListener

class PermissionCallback(private val activity: FeedbackActivity) : PermissionListener() {

    override fun onGranted(permissions: MutableList<String?>?, all: Boolean) {
        // A partial grant does nothing, so the picker stays closed.
        if (all) {
            activity.pickImage()
        }
    }
}
