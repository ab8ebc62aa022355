/*
 * Shared test helpers. They start StubServer on a free port, publish its address as the server.url
 * property, can sign in doctor 1001, and poll a condition while advancing the main looper.
 */
package com.dalsatec

import android.os.Looper
import com.dalsatec.patient.bean.UserInfo
import com.dalsatec.patient.util.AccountManager
import com.dalsatec.stub.server.StubServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the server stand-in on a free port and points the app at it. */
fun startServer(): StubServer = StubServer.start(0).also { System.setProperty("server.url", it.url()) }

/** Starts the server stand-in with doctor 1001 signed in. */
fun startServerAsDoctor(): StubServer =
    startServer().also { AccountManager.getInstance().setCurrentUser(UserInfo(id = 1001, status = UserInfo.Status.Adopt)) }

/** Runs the main looper until [what] holds; fails after [timeoutMs]. */
fun waitFor(timeoutMs: Long = 5000, what: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!what()) {
        // The deadline is checked before each retry, so a condition that already holds never
        // fails. Each round sleeps, then advances the looper by 20 ms so posted work can run.
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}
