/*
 * Drives each kind of request the app's EasyHttp client makes against the local Backend, under
 * Robolectric. Every test goes through send(), which issues a GET or POST with an HttpCallback and
 * then pumps the main looper through waitFor() until onEnd fires, so answers posted to the main
 * thread actually reach the callback. setUp() resets the backend and clears the access token, so a
 * test that needs a user calls signIn() first, and later requests carry the token kept in
 * ParamStore.
 */
package com.dream.shortplay.http

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.auth.ParamStore
import backend.Backend
import callback.HttpCallback
import com.dream.shortplay.http.api.GetDramaCategoryApi
import com.dream.shortplay.http.api.GetDramaListApi
import com.dream.shortplay.http.api.GetWalletApi
import com.dream.shortplay.http.api.LoginApi
import com.dream.shortplay.http.api.SubmitFeedbackApi
import com.dream.shortplay.http.api.UploadFileApi
import com.dream.shortplay.http.api.UserInfoApi
import com.dream.shortplay.http.api.WatchDurationApi
import com.dream.shortplay.http.api.WechatTokenApi
import com.dream.shortplay.http.request.HttpData
import com.dream.shortplay.http.request.HttpListData
import network.EasyHttp
import okhttp3.Call
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import request.ApiRequest
import java.io.File

/** Requests of each kind sent through the app's client to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HttpClientTest {

    /**
     * A lifecycle owner that is already RESUMED, so callbacks tied to it are live; its registry is
     * public so a test can move it to DESTROYED.
     */
    class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    /**
     * Collects what the callback saw; ended is set by onEnd, which the tests expect after both
     * success and failure.
     */
    class Outcome<T> {
        var result: T? = null
        var error: Exception? = null
        var ended = false
    }

    private val owner = Owner()
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // reset() empties whatever an earlier test stored on the backend, and clearing the token
        // makes every test start signed out.
        backend = Backend.start()
        backend.reset()
        ParamStore.getInstance().setAccessToken(null)
    }

    /**
     * Returns after onEnd, or after waitFor's 5 s limit; on a timeout, ended stays false and
     * result stays null, so the callers' !! fails. Because the function is inline with a reified
     * T, the anonymous HttpCallback is generated at each call site with the concrete type as its
     * type argument rather than an erased T.
     */
    private inline fun <reified T> send(post: Boolean, api: ApiRequest, from: LifecycleOwner = owner): Outcome<T> {
        val outcome = Outcome<T>()
        val request = if (post) EasyHttp.post(from) else EasyHttp.get(from)
        request.api(api).request(object : HttpCallback<T>(from) {
            override fun onSucceed(result: T) { outcome.result = result }
            override fun onFail(e: Exception) { outcome.error = e }
            override fun onEnd(call: Call) { outcome.ended = true }
        })
        waitFor { outcome.ended }
        return outcome
    }

    /**
     * Robolectric runs main-looper work only when the looper is idled, so each round drains it and
     * sleeps 5 ms to let the network threads progress; the loop gives up silently at 5000 ms and
     * leaves the check to the caller.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun signIn(openId: String): String {
        val api = LoginApi().setGrantType("wechat").setWechatParam(LoginApi.WechatParam(openId, "小明", ""))
        // The token is read straight from data.accessToken and kept in ParamStore, where later
        // requests in the test pick it up.
        val token = send<HttpData<LoginApi.Response>>(true, api).result!!.data.accessToken
        ParamStore.getInstance().setAccessToken(token)
        return token
    }

    /**
     * Size 2 over what the asserts imply are three matching dramas: page 1 holds two, and page 2
     * (current 2) holds the third, whose id must not repeat either earlier one.
     */
    @Test
    fun getSendsFieldsAsQueryAndPagesTheList() {
        val first = send<HttpListData<GetDramaListApi.Bean>>(false, GetDramaListApi().setCategory("古装").setSize(2)).result!!
        assertTrue(first.isSuccess)
        assertEquals(2, first.data.list.size)
        assertTrue(first.data.list.all { it.category == "古装" })
        val second = send<HttpListData<GetDramaListApi.Bean>>(false, GetDramaListApi().setCategory("古装").setSize(2).setCurrent(2)).result!!
        assertEquals(1, second.data.list.size)
        assertFalse(first.data.list.map { it.id }.contains(second.data.list[0].id))
    }

    @Test
    fun jsonLoginGivesATokenThatIdentifiesTheUser() {
        signIn("wx_ming")
        // UserInfoApi sends no fields, so the user is known only from the token that signIn
        // stored.
        val info = send<HttpData<UserInfoApi.Response>>(false, UserInfoApi()).result!!
        assertTrue(info.isSuccess)
        assertEquals("小明", info.data.name)
        assertEquals("wx_ming", info.data.wechatOpenId)
    }

    @Test
    fun requestWithoutSignInIsRefusedByTheBackend() {
        // A refusal arrives as a parsed answer through onSucceed, with code 401, isSuccess false
        // and null data, not through onFail.
        val info = send<HttpData<UserInfoApi.Response>>(false, UserInfoApi()).result!!
        assertFalse(info.isSuccess)
        assertEquals(401, info.code)
        assertNull(info.data)
    }

    @Test
    fun postFormSendsFieldsAndCarriesTheBackendsRefusal() {
        signIn("wx_form")
        val sent = send<HttpData<SubmitFeedbackApi.Response>>(true, SubmitFeedbackApi().setDescription("卡顿").setPhone("123")).result!!
        assertTrue(sent.isSuccess)
        // backend.feedback keeps each submitted form as a map, so the description is checked on
        // the server's side.
        assertEquals("卡顿", backend.feedback.single()["description"])
        // Leaving the description out makes the backend refuse with a message, which still arrives
        // as a result.
        val empty = send<HttpData<SubmitFeedbackApi.Response>>(true, SubmitFeedbackApi().setPhone("123")).result!!
        assertFalse(empty.isSuccess)
        assertEquals("请填写反馈内容", empty.message)
    }

    @Test
    fun fileFieldIsUploadedAsMultipart() {
        signIn("wx_upload")
        val file = File.createTempFile("shot", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // A File field turns the POST into a multipart upload; the answer gives the original file
        // name and a link to the stored copy.
        val uploaded = send<HttpData<UploadFileApi.Response>>(true, UploadFileApi().setFile(file)).result!!.data
        assertEquals(file.name, uploaded.originalName)
        // Fetches the link with the client's OkHttpClient directly, to compare the stored bytes
        // with the four that were written.
        val bytes = EasyHttp.client.newCall(Request.Builder().url(uploaded.link).build()).execute().body!!.bytes()
        assertEquals(listOf<Byte>(1, 2, 3, 4), bytes.toList())
    }

    @Test
    fun encryptedWatchReportIsDecryptedAndCredited() {
        signIn("wx_watch")
        var loaded = false
        // Params, including publicKey, are loaded and checked before setData() builds the watch
        // report.
        ParamStore.getInstance().fetchParams(owner) { loaded = true }
        waitFor { loaded }
        assertNotNull(ParamStore.getInstance().getParamResponse()?.publicKey)
        val coin = send<HttpData<WatchDurationApi.Response>>(true, WatchDurationApi().setData()).result!!.data.coin
        // The backend credits 5 coins for the report, and the wallet then shows the same 5, so the
        // credit was stored for this user.
        assertEquals(5, coin)
        assertEquals(5, send<HttpData<GetWalletApi.Response>>(false, GetWalletApi()).result!!.data.coin)
    }

    @Test
    fun requestNamingItsOwnHostGoesWhereTheSettingSends() {
        // WechatTokenApi names its own host; its answer is parsed as a bare Response, not wrapped
        // in HttpData, and carries the openid the backend gives for that code.
        val api = WechatTokenApi().setAppid("wx_app").setCode("lily.1").setGrant_type("authorization_code").setSecret("s")
        assertEquals("wx_lily", send<WechatTokenApi.Response>(false, api).result!!.openid)
    }

    @Test
    fun unreadableAnswerReachesTheFailCallback() {
        // The category answer cannot be parsed as HttpData<Int>, so onFail gets the error and
        // onEnd still runs.
        val outcome = send<HttpData<Int>>(false, GetDramaCategoryApi())
        assertNull(outcome.result)
        assertNotNull(outcome.error)
        assertTrue(outcome.ended)
    }

    @Test
    fun answerIsDroppedOnceTheScreenIsGone() {
        val gone = Owner()
        var called = false
        // The callback is bound to gone, which is destroyed before the main looper is idled, so
        // the answer that arrives during the 300 ms sleep is dropped when the looper finally runs.
        EasyHttp.get(gone).api(GetDramaCategoryApi()).request(object : HttpCallback<HttpData<List<String>>>(gone) {
            override fun onSucceed(result: HttpData<List<String>>?) { called = true }
        })
        gone.registry.currentState = Lifecycle.State.DESTROYED
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(called)
    }
}
