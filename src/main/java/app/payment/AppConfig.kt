/*
 * Reads the package name, base URL and host aliases from the application's resources on each
 * access. Each host_aliases entry holds a host and its replacement split by one space. The first
 * entry whose host matches wins, and an unmatched host is returned unchanged.
 */
package app.payment

import com.blankj.utilcode.util.Utils
import com.dream.suikan.R

/** The app's settings: its package name and where its requests go (res/values/settings.xml). */
object AppConfig {
    val packageName: String
        get() = Utils.getApp().packageName

    /** The backend's address: the setting api_base_url. */
    val baseUrl: String
        get() = Utils.getApp().getString(R.string.api_base_url)

    /** A request that names its own host goes where the setting host_aliases sends that host. */
    fun resolveHost(host: String): String =
        Utils.getApp().resources.getStringArray(R.array.host_aliases)
            .map { it.split(' ') }
            .firstOrNull { it[0] == host }?.get(1) ?: host
}
