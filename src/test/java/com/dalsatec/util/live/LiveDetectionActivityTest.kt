package com.dalsatec.util.live

import com.dalsatec.startServer
import android.Manifest
import android.app.AlertDialog
import android.os.Looper
import android.widget.TextView
import com.dalsatec.boost.IdCard
import com.dalsatec.doctor.R
import com.dalsatec.stub.flutter.FlutterHost
import com.dalsatec.stub.server.StubServer
import com.netease.nis.alivedetected.AliveDetector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveDetectionActivityTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private var sounds = 0

    @Before
    fun setUp() {
        server = startServer()
        ShadowMediaPlayer.setMediaInfoProvider { sounds++; ShadowMediaPlayer.MediaInfo(100, 0) }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowChoreographer.setPaused(true) // the count-down ring would otherwise run the clock through its 30 s
        FlutterHost.events.clear()
        AliveDetector.outcome = AliveDetector.Outcome.PASSED
    }

    @After
    fun tearDown() = server.stop()

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!what()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
            looper.idle()
        }
    }

    /** Starts the check as the Flutter side does and plays the detection through; returns the prompts shown. */
    private fun detect(card: IdCard): List<String> {
        LiveDetectionActivity.start(app, card)
        val activity = Robolectric.buildActivity(LiveDetectionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val tip = activity.findViewById<TextView>(R.id.tv_tip)
        val prompts = mutableListOf<String>()
        repeat(2 * AliveDetector.actions.size + 1) {
            looper.idleFor(Duration.ofMillis(AliveDetector.STEP))
            if (tip.text.isNotEmpty() && prompts.lastOrNull() != tip.text.toString()) prompts += tip.text.toString()
        }
        waitFor { activity.isFinishing }
        return prompts
    }

    @Test
    fun passedDetectionOfTheRightPersonIsAuthenticated() {
        val prompts = detect(IdCard("110101199003071234", "张医生"))
        assertEquals(listOf("眨眨眼", "张张嘴", "慢慢左转头", "慢慢右转头"), prompts)
        assertEquals(4, sounds)
        assertEquals("认证通过", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("realPersonAuthResult" to mapOf("isSuccess" to true, "message" to "认证通过")), FlutterHost.events)
    }

    @Test
    fun mismatchedIdentityToastsItsReason() {
        detect(IdCard("110101199003071234", "张三"))
        assertEquals("活体通过，姓名身份证号不一致", ShadowToast.getTextOfLatestToast())
        assertTrue(FlutterHost.events.isEmpty())
    }

    @Test
    fun timeOutOffersRetry() {
        AliveDetector.outcome = AliveDetector.Outcome.OVERTIME
        LiveDetectionActivity.start(app, IdCard("110101199003071234", "张医生"))
        val activity = Robolectric.buildActivity(LiveDetectionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        looper.idleFor(Duration.ofSeconds(31))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("检测超时", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        looper.idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun badSignatureIsRefused() {
        val params = mutableMapOf("secretId" to "YOUR_SECRET_ID", "businessId" to "YOUR_BUSINESS_ID", "token" to "t",
            "cardNo" to "110101199003071234", "name" to "张医生")
        params["signature"] = genSignature("WRONG_KEY", params)
        var answer: Pair<Boolean, LiveDetectResult?>? = null
        LiveDetectViewModel().getLiveDetectWithIdCard(params).observeForever { answer = it }
        waitFor { answer != null }
        assertEquals(false to null, answer)
    }

    @Test
    fun signatureIsMd5OfSortedNamesAndValuesThenSecret() {
        assertEquals("c5a47bab03810e857ee630e2e29efaf3", genSignature("key", mapOf("b" to "2", "a" to "1")))
    }
}
