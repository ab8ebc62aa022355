package com.dalsatec

import android.os.Looper
import com.dalsatec.stub.server.StubServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the server stand-in on a free port and points the app at it. */
fun startServer(): StubServer = StubServer.start(0).also { System.setProperty("server.url", it.url()) }

/** Runs the main looper until [what] holds; fails after [timeoutMs]. */
fun waitFor(timeoutMs: Long = 5000, what: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!what()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}
