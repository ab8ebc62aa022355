/*
 * Drives HttpResponseObserver against StubServer routes and checks which callback fires. A success
 * body reaches onSuccess. A failed body, an unregistered route and a stopped server all reach
 * onError, each with the message the test expects.
 */
package com.dalsatec.base

import com.dalsatec.startServer
import android.os.Looper
import com.android.base.net.retrofit.HttpHelper
import com.android.base.net.retrofit.HttpResponseObserver
import com.android.base.net.retrofit.HttpUtil
import com.dalsatec.patient.bean.ResBody
import com.dalsatec.stub.server.StubServer
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET
import retrofit2.http.Path

@RunWith(RobolectricTestRunner::class)
class HttpResponseObserverTest {
    interface PingApi {
        @GET("api/test/{what}")
        fun ping(@Path("what") what: String): Observable<ResBody<String>>
    }

    private lateinit var server: StubServer

    @Before
    fun start() {
        server = startServer()
        server.route("GET", "/api/test/ok") { StubServer.ok("pong") }
        server.route("GET", "/api/test/refused") { StubServer.fail(403, "没有权限") }
    }

    @After
    fun stop() = server.stop()

    /** Calls the endpoint and returns "ok:<body>" or "error:<message>". */
    private fun call(what: String): String {
        // After subscribing, the loop idles the main looper and sleeps until a callback has set
        // result or five seconds have passed.
        var result: String? = null
        HttpHelper.getInstance().getService(PingApi::class.java).ping(what).compose(HttpUtil.defaultSchedulers())
            .subscribe(object : HttpResponseObserver<ResBody<String>>() {
                override fun onSuccess(body: ResBody<String>, code: String, message: String) { result = "ok:${body.body}" }
                override fun onError(e: Throwable, message: String) { result = "error:$message" }
            })
        val end = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun successfulBodyGoesToOnSuccess() = assertEquals("ok:pong", call("ok"))

    @Test
    fun failedBodyGoesToOnErrorWithItsMessage() = assertEquals("error:没有权限", call("refused"))

    /**
     * No route is registered for missing, so the server's own error text is what the observer must
     * pass on.
     */
    @Test
    fun httpErrorGoesToOnErrorWithTheServerMessage() = assertEquals("error:no route /api/test/missing", call("missing"))

    @Test
    fun networkErrorGoesToOnError() {
        // With the server stopped, the connection fails, and the expected message is a fixed
        // network-failure text rather than anything a server sent.
        server.stop()
        assertEquals("error:网络连接失败，请稍后重试", call("ok"))
    }
}
