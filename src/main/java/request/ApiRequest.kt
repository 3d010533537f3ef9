/*
 * getApi gives the path joined to the host. EasyHttp sends every non-static field that holds a
 * value as a parameter, from this class and its superclasses, private or not.
 */
package request

/** A request of the app's backend: its path, and its private fields as the parameters (see network.EasyHttp). */
interface ApiRequest {
    fun getApi(): String
}
