/*
 * Boots the app against StubServer for a look at the screen rather than an assertion. The server
 * takes the port of server_url, or a free one. The doctor named by the doctor property is fetched
 * and signed in, and MainActivity opens on the tab property. Every visible, non-blank text is then
 * printed, outermost views first.
 */
package com.dalsatec.doctor

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.base.net.retrofit.HttpHelper
import com.dalsatec.doctor.ui.MainActivity
import com.dalsatec.patient.net.Api
import com.dalsatec.patient.util.AccountManager
import com.dalsatec.stub.server.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.time.Duration

/**
 * The app's start: the server stand-in on the port of the server_url setting (or a free one), the seeded doctor
 * signed in (-Ddoctor=id, default 1001), the launcher activity booted on tab -Dtab (default 0); prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).port
        // If that port is taken, starting fails with IOException and port 0 picks any free port
        // instead.
        val server = try { StubServer.start(port) } catch (e: IOException) { StubServer.start(0) }
        // server.url is set after the start, so the app is pointed at whichever port was actually
        // bound.
        System.setProperty("server.url", server.url())
        val id = System.getProperty("doctor", "1001")
        val api = HttpHelper.getInstance().getService(Api::class.java)
        // Signs in with the doctor record the server returns; the user must exist there, or body!!
        // throws.
        AccountManager.getInstance().setCurrentUser(runBlocking { api.getDoctorInformation(id) }.body!!)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        activity.select(System.getProperty("tab", "0").toInt())
        // Three seconds of 50 ms looper steps let the screen's asynchronous loads finish before
        // the texts are read.
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        println("== server stand-in on ${server.url()}, signed in as doctor $id")
        texts(activity.window.decorView).forEach(::println)
        server.stop()
    }

    private fun texts(v: View): List<String> = when {
        // A view that is not shown hides its whole subtree, so nothing beneath it is printed.
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
