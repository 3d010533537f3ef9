/*
 * Helpers the screen tests share for driving activities under Robolectric against the local
 * Backend. backend() must come first in a test: it signs the device out, clears the EventBus
 * registrations left by earlier tests' screens and empties the server. open(), idle() and runFor()
 * pump the main looper so posted work and network answers are delivered, while post() and signIn()
 * talk to the server directly through EasyHttp.client, and signIn() keeps the token in ParamStore
 * as the app would.
 */
package com.dream.shortplay.support

import android.os.Looper
import app.auth.ParamStore
import backend.Backend
import com.google.gson.JsonParser
import network.EasyHttp
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the screen tests share: the backend stand-in, a signed-in user and the main looper. */
object TestSupport {

    /**
     * The backend stand-in, emptied; nobody is signed in on the device, and no screen of an earlier
     * test still listens on the event bus.
     */
    fun backend(): Backend {
        ParamStore.getInstance().clearUserInfo()
        val bus = org.greenrobot.eventbus.EventBus.getDefault()
        // Reflection clears EventBus's internal subscriber maps; screens from earlier tests were
        // never destroyed and would otherwise still receive events posted now.
        listOf("subscriptionsByEventType", "typesBySubscriber").forEach { name ->
            (org.greenrobot.eventbus.EventBus::class.java.getDeclaredField(name).apply { isAccessible = true }.get(bus) as MutableMap<*, *>).clear()
        }
        return Backend.start().also { it.reset() }
    }

    /** Starts screen [A] (by default with a plain intent) and lets it load. */
    inline fun <reified A : android.app.Activity> open(intent: android.content.Intent? = null): A {
        val start = intent ?: android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), A::class.java)
        // setup() runs create, start and resume, and idle() then lets the screen's first requests
        // answer.
        return org.robolectric.Robolectric.buildActivity(A::class.java, start).setup().get().also { idle() }
    }

    /** Loads the backend's params into the app, as its start does. */
    fun loadParams() {
        // A LoginActivity serves only as the lifecycle owner for fetchParams; the wait ends when
        // the callback runs or after 5 s.
        val host = open<com.dream.shortplay.ui.activity.LoginActivity>()
        var loaded = false
        ParamStore.getInstance().fetchParams(host) { loaded = true }
        val deadline = System.currentTimeMillis() + 5000
        while (!loaded && System.currentTimeMillis() < deadline) idle(5)
    }

    /** Lets the main looper and the requests in flight run for a while. */
    fun idle(rounds: Int = 30) {
        // Each round drains queued main-looper work and sleeps 10 ms for the network threads, so
        // the default 30 rounds take about 300 ms of real time.
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Lets [millis] of main-looper time pass (timers and delayed posts), with requests answered on the way. */
    fun runFor(millis: Long) {
        var passed = 0L
        // Moves the looper clock forward 100 ms per step, so runFor(1200) is 12 steps; the final
        // idle() delivers answers that arrived late.
        while (passed < millis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            passed += 100
        }
        idle()
    }

    /** Sends a form to the backend stand-in as the signed-in user; gives its answer. */
    fun post(path: String, vararg form: Pair<String, Any>): com.google.gson.JsonObject {
        // Each value is sent as its toString(), so the number 3 goes as the text 3.
        val body = okhttp3.FormBody.Builder().apply { form.forEach { add(it.first, it.second.toString()) } }.build()
        val request = Request.Builder().url(Backend.start().base + path).post(body)
            .header("Authorization", "Bearer ${ParamStore.getInstance().getAccessToken()}").build()
        // use closes the response once the body has been read and parsed.
        return EasyHttp.client.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** Pulls [layout] to refresh, or up to load more, as the user would. */
    fun pull(layout: com.scwang.smart.refresh.layout.SmartRefreshLayout, more: Boolean = false) {
        // The listeners are private fields, and calling them directly runs the screen's refresh or
        // load-more code without a gesture; a null or other listener matches no branch, so nothing
        // is called.
        val field = com.scwang.smart.refresh.layout.SmartRefreshLayout::class.java.getDeclaredField(if (more) "mLoadMoreListener" else "mRefreshListener")
        field.isAccessible = true
        when (val listener = field.get(layout)) {
            is com.scwang.smart.refresh.layout.listener.OnLoadMoreListener -> listener.onLoadMore(layout)
            is com.scwang.smart.refresh.layout.listener.OnRefreshListener -> listener.onRefresh(layout)
        }
        idle()
    }

    /** Pulls [layout] up to load more, as the user would, while the backend refuses the app's token (then kept again). */
    fun refusedLoadMore(layout: com.scwang.smart.refresh.layout.SmartRefreshLayout) {
        // The stored token is replaced with one the backend refuses, the load-more runs through to
        // its failure, and the real token is put back afterwards for the rest of the test.
        val token = ParamStore.getInstance().getAccessToken()
        ParamStore.getInstance().setAccessToken("expired")
        layout.autoLoadMore()
        runFor(1000)
        ParamStore.getInstance().setAccessToken(token)
    }

    /** Runs [block] while the backend stand-in is down, so requests fail; then a new, empty one starts. */
    fun offline(block: () -> Unit) {
        // The running server is stopped so every request fails; the finally block clears Backend's
        // private running field and starts the server again, even if block throws.
        Backend.start().stop()
        try {
            block()
        } finally {
            Backend::class.java.getDeclaredField("running").apply { isAccessible = true }.set(null, null)
            Backend.start()
        }
    }

    /** Lays [view] out on a phone-sized screen, so lists bind their rows. */
    fun layOut(view: android.view.View) {
        // Width is exact and height is at most 2160, so the view is laid out at its own measured
        // height, which lets lists bind their rows.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(2160, android.view.View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    /** Signs [openId] in at the backend (a WeChat sign-in) and keeps the token as the app does. */
    fun signIn(openId: String, name: String = "小明"): Backend.User {
        // The body mirrors the app's WeChat login JSON, with the values spliced in by string
        // templates.
        val body = """{"grantType":"wechat","wechatParam":{"openId":"$openId","userName":"$name","avatar":""},"extraParam":{"inviteMsg":""}}"""
        val request = Request.Builder().url(Backend.start().base + "/app/auth/token")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        val answer = EasyHttp.client.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        ParamStore.getInstance().setAccessToken(answer.getAsJsonObject("data").get("accessToken").asString)
        // Returns the backend's record for the user; the !! fails if the sign-in created none.
        return Backend.start().userByOpenId(openId)!!
    }
}
