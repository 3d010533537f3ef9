/*
 * Sends requests through one shared OkHttpClient. get or post makes an HttpRequest tied to a
 * lifecycle owner, api sets the request object, and request builds the URL, headers and body, then
 * enqueues the call. Parameters are read from the request object's fields by reflection. The
 * response body is parsed on OkHttp's thread; the callback's success or failure, each followed by
 * onEnd, is posted to the main thread and dropped once the owner is destroyed.
 */
package network

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.auth.ParamStore
import app.payment.AppConfig
import callback.HttpCallback
import util.JsonUtil.gson
import httpconfig.RequestType
import httpmodel.BodyType
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import qg.HostProvider
import request.ApiRequest
import java.io.File
import java.io.IOException
import java.lang.reflect.Modifier

/**
 * The app's HTTP client: `EasyHttp.get(owner).api(request).request(callback)`.
 * The request object's own fields are its parameters: a GET sends them as the query, a POST as a
 * form, as JSON when the request's type is [BodyType.JSON], or as multipart when one is a [File].
 * The signed-in user's token goes along in the Authorization header.
 */
object EasyHttp {
    /**
     * All requests share this one client, and with it its connection pool and threads.
     */
    val client: OkHttpClient = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun get(owner: LifecycleOwner) = HttpRequest(owner, false)

    @JvmStatic
    fun post(owner: LifecycleOwner) = HttpRequest(owner, true)

    class HttpRequest(private val owner: LifecycleOwner, private val post: Boolean) {
        // Must be set through api before request is called, or request throws.
        private lateinit var api: ApiRequest

        fun api(api: ApiRequest) = apply { this.api = api }

        fun <T> request(callback: HttpCallback<T>) {
            // build runs here, before onStart, so a URL it cannot parse throws to the caller and
            // no callback method runs.
            val call = client.newCall(build())
            callback.onStart(call)
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // Parsing runs on OkHttp's thread, off the main thread.
                    val result = try {
                        response.use { parse<T>(it, callback) }
                    } catch (e: Exception) {
                        // Any parse error becomes an IOException and takes the failure path, so
                        // onSucceed never sees a half-read result.
                        return onFailure(call, e as? IOException ?: IOException(e.message, e))
                    }
                    // onEnd follows onSucceed within the same posted block.
                    deliver { callback.onSucceed(result); callback.onEnd(call) }
                }

                override fun onFailure(call: Call, e: IOException) {
                    deliver { callback.onFail(e); callback.onEnd(call) }
                }
            })
        }

        private fun deliver(block: () -> Unit) = mainHandler.post {
            // Once the owner is destroyed, neither the result nor onEnd is delivered.
            if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) block()
        }

        @Suppress("UNCHECKED_CAST")
        private fun <T> parse(response: Response, callback: HttpCallback<T>): T {
            // A non-2xx status counts as failure; for example, status 500 gives the message "HTTP
            // 500".
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            val body = response.body!!.string()
            val type = callback.resultType
            // A String result type gets the raw body; any other type is read from JSON using the
            // callback's resultType.
            return if (type == String::class.java) body as T else gson.fromJson<T>(body, type)
        }

        private fun build(): Request {
            // A HostProvider's host goes through AppConfig.resolveHost. A null host, or a request
            // that is not a HostProvider, uses AppConfig.baseUrl.
            val host = (api as? HostProvider)?.getHost()?.let { AppConfig.resolveHost(it) } ?: AppConfig.baseUrl
            // Trailing slashes are cut from the host before the path is appended, so a host ending
            // in "/" and a path starting with "/" join with one slash.
            val url = (host.trimEnd('/') + api.getApi()).toHttpUrl()
            val params = params()
            val builder = Request.Builder()
            // The header is added only when a token is stored.
            ParamStore.getInstance().getAccessToken()?.let { builder.header("Authorization", "Bearer $it") }
            if (!post) {
                val query = url.newBuilder()
                // GET parameters are appended to any query the path already carries.
                params.forEach { (name, value) -> query.addQueryParameter(name, text(value)) }
                return builder.url(query.build()).build()
            }
            return builder.url(url).post(body(params)).build()
        }

        private fun body(params: Map<String, Any>): RequestBody {
            // A single File among the parameters makes the whole body multipart, with the other
            // values sent as text parts.
            if (params.values.any { it is File }) {
                val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
                params.forEach { (name, value) ->
                    if (value is File) {
                        // File parts use the file's own name and a generic binary type.
                        multipart.addFormDataPart(name, value.name, value.asRequestBody("application/octet-stream".toMediaType()))
                    } else {
                        multipart.addFormDataPart(name, text(value))
                    }
                }
                return multipart.build()
            }
            // The body is JSON only when the request implements RequestType and asks for it. The
            // map is written as one object, with nested values kept as JSON.
            if ((api as? RequestType)?.getType() == BodyType.JSON) {
                return gson.toJson(params).toRequestBody("application/json; charset=utf-8".toMediaType())
            }
            val form = FormBody.Builder()
            params.forEach { (name, value) -> form.add(name, text(value)) }
            return form.build()
        }

        /** The request object's fields that hold a value, by name. */
        private fun params(): Map<String, Any> {
            val params = LinkedHashMap<String, Any>()
            // Walks from the request's class up through its superclasses, stopping before Any.
            var type: Class<*>? = api.javaClass
            while (type != null && type != Any::class.java) {
                for (field in type.declaredFields) {
                    // Static and synthetic fields are skipped, so constants never become
                    // parameters.
                    if (Modifier.isStatic(field.modifiers) || field.isSynthetic) continue
                    field.isAccessible = true
                    // Null fields are left out. Subclasses are read first, so putIfAbsent keeps a
                    // subclass field over a superclass field of the same name.
                    field.get(api)?.let { params.putIfAbsent(field.name, it) }
                }
                type = type.superclass
            }
            return params
        }

        // Strings, numbers and booleans are sent as their text; anything else, such as a list, is
        // sent as its JSON.
        private fun text(value: Any): String =
            if (value is String || value is Number || value is Boolean) value.toString() else gson.toJson(value)
    }
}
