/*
 * EasyHttp passes a non-null getHost through AppConfig.resolveHost and uses the result as the base
 * for the request's path; null keeps the app's base URL.
 */
package qg

/** A request sent to another host than the app's backend. */
interface HostProvider {
    fun getHost(): String?
}
