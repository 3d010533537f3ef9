/* Stand-in for the XXPermissions library (no registry here serves it): see the classes below. */
package com.hjq.permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface OnPermissionCallback {
    fun onGranted(permissions: MutableList<String?>?, all: Boolean)

    fun onDenied(permissions: MutableList<String?>?, never: Boolean) {}
}

/** Asks the system for permissions through a headless fragment and reports the answer. */
class XXPermissions private constructor(private val activity: FragmentActivity) {

    private val permissions = mutableListOf<String>()

    fun permission(vararg permission: String) = apply { permissions += permission }

    fun request(callback: OnPermissionCallback) {
        if (permissions.all { isGranted(activity, it) }) return callback.onGranted(permissions.toMutableList(), true)
        val fragment = RequestFragment().also { it.callback = callback; it.wanted = permissions.toTypedArray() }
        activity.supportFragmentManager.beginTransaction().add(fragment, "permissions").commitAllowingStateLoss()
    }

    class RequestFragment : Fragment() {
        internal var callback: OnPermissionCallback? = null
        internal var wanted: Array<String> = emptyArray()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            @Suppress("DEPRECATION")
            requestPermissions(wanted, 1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
            val denied = permissions.filter { it !in granted }
            if (granted.isNotEmpty()) callback?.onGranted(granted.toMutableList(), denied.isEmpty())
            // never is always false here; XXPermissions passes true when a denied permission was
            // refused for good and the system will not ask again.
            if (denied.isNotEmpty()) callback?.onDenied(denied.toMutableList(), false)
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: FragmentActivity) = XXPermissions(activity)

        @JvmStatic
        fun isGranted(context: Context, permission: String) =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
