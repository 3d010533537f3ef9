/*
 * Fetches the latest version for this package and compares it part by part with the installed
 * versionName. A newer one gets a MessageDialog whose confirm opens the version's link. The
 * offered field remembers the last version shown, so an optional update appears once per process.
 * A forced one (force == 1) appears on every check, can't be cancelled and has no cancel button.
 */
package app.auth

import android.content.Intent
import android.net.Uri
import callback.HttpCallback
import com.dream.base.BaseDialog
import com.dream.shortplay.app.AppActivity
import com.dream.shortplay.http.api.GetVersionApi
import com.dream.shortplay.http.request.HttpData
import dialog.MessageDialog
import network.EasyHttp
import toast.ToastHelper

/** Asks the backend for the latest version; a newer one is offered (and must be taken when forced). */
class UpdateManager private constructor() {

    private var offered: String? = null

    /** [tellLatest]: say so when this version is the latest. */
    fun update(activity: AppActivity, tellLatest: Boolean) {
        EasyHttp.get(activity).api(GetVersionApi().setPackageName(activity.packageName))
            .request(object : HttpCallback<HttpData<GetVersionApi.Bean>>(activity) {
                override fun onSucceed(result: HttpData<GetVersionApi.Bean>?) {
                    val latest = result?.data ?: return
                    // A missing versionName becomes empty, which compares as 0, so any positive
                    // latest version is offered.
                    val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName.orEmpty()
                    if (compare(latest.version, current) <= 0) {
                        if (tellLatest) ToastHelper.show("已是最新版本")
                        return
                    }
                    if (offered == latest.version && latest.force != 1) return
                    offered = latest.version
                    MessageDialog.Builder(activity)
                        .setMessage("发现新版本 ${latest.version}\n${latest.desc}")
                        .setCancelable(latest.force != 1)
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(latest.link)))
                            }
                        })
                        .apply { if (latest.force == 1) hideCancelAndDivider() }
                        .show()
                }

                // Empty so a failed check stays silent instead of showing the default toast.
                override fun onFail(e: Exception) {}
            })
    }

    companion object {
        private val manager = UpdateManager()

        @JvmStatic
        fun getInstance() = manager

        /** Compares dotted version names part by part. */
        fun compare(a: String, b: String): Int {
            // Non-numeric and missing parts count as 0: 1.10 beats 1.9 because 10 > 9, and 1.2
            // equals 1.2.0.
            val x = a.split('.').map { it.toIntOrNull() ?: 0 }
            val y = b.split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(x.size, y.size)) {
                val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
                if (c != 0) return c
            }
            // Positive when a is newer, negative when older, 0 when equal.
            return 0
        }
    }
}
