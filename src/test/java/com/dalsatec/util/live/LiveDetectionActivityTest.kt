/*
 * Runs the liveness screen against the scripted AliveDetector stub and the stub server. start
 * launches the screen as the Flutter side would and builds it from the intent that launch
 * produced. play then advances the main looper one script step at a time and records each distinct
 * prompt shown in the tip view. Static state shared across tests, the detector's outcome and the
 * Flutter event list, is reset in setUp. The tests read the result from toasts, Flutter events and
 * the time-out dialog.
 */
package com.dalsatec.util.live

import com.dalsatec.startServer
import com.dalsatec.waitFor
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
    /**
     * Bumped each time a media player asks the provider for media info, so it counts the sounds
     * the screen loads.
     */
    private var sounds = 0

    @Before
    fun setUp() {
        server = startServer()
        // Each sound reports a length of 100 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { sounds++; ShadowMediaPlayer.MediaInfo(100, 0) }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowChoreographer.setPaused(true) // the count-down ring would otherwise run the clock through its 30 s
        // Both are static, so without this reset a previous test's events or OVERTIME outcome
        // would leak in.
        FlutterHost.events.clear()
        AliveDetector.outcome = AliveDetector.Outcome.PASSED
    }

    @After
    fun tearDown() = server.stop()

    /** Starts the check as the Flutter side does. */
    private fun start(card: IdCard): LiveDetectionActivity {
        LiveDetectionActivity.start(app, card)
        // Building from the started intent gives the activity the card extras that start put
        // there.
        return Robolectric.buildActivity(LiveDetectionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun detect(card: IdCard) = play(start(card))

    /** Plays the detection through; returns the prompts shown. */
    private fun play(activity: LiveDetectionActivity): List<String> {
        val tip = activity.findViewById<TextView>(R.id.tv_tip)
        val prompts = mutableListOf<String>()
        // With five scripted actions this is 11 steps of 800 ms. The stub posts each action's tip
        // and its pass 800 ms apart, with the last pass at 8000 ms and the result at 8800 ms,
        // which is exactly 11 steps. Empty tips are skipped and repeats collapse, so each prompt
        // is kept once.
        repeat(2 * AliveDetector.actions.size + 1) {
            looper.idleFor(Duration.ofMillis(AliveDetector.STEP))
            if (tip.text.isNotEmpty() && prompts.lastOrNull() != tip.text.toString()) prompts += tip.text.toString()
        }
        waitFor { activity.isFinishing }
        return prompts
    }

    @Test
    fun passedDetectionOfTheRightPersonIsAuthenticated() {
        // The script's straight-ahead action is absent from the expected prompts, which leaves
        // four prompts and four sounds.
        val prompts = detect(IdCard("110101199003071234", "张医生"))
        assertEquals(listOf("眨眨眼", "张张嘴", "慢慢左转头", "慢慢右转头"), prompts)
        assertEquals(4, sounds)
        assertEquals("认证通过", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("realPersonAuthResult" to mapOf("isSuccess" to true, "message" to "认证通过")), FlutterHost.events)
    }

    @Test
    fun mismatchedIdentityToastsItsReason() {
        // Uses the same id number with a different name; the stub server's answer leads to a
        // mismatch toast and no event to Flutter.
        detect(IdCard("110101199003071234", "张三"))
        assertEquals("活体通过，姓名身份证号不一致", ShadowToast.getTextOfLatestToast())
        assertTrue(FlutterHost.events.isEmpty())
    }

    @Test
    fun timeOutOffersRetry() {
        // With OVERTIME the stub plays only the first two actions and reports the time-out once
        // the detector's time-out has passed, which the 31 s idle covers for the default 30 s.
        AliveDetector.outcome = AliveDetector.Outcome.OVERTIME
        val activity = start(IdCard("110101199003071234", "张医生"))
        looper.idleFor(Duration.ofSeconds(31))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("检测超时", shadowOf(dialog).title)
        // Must be set before the retry click, because the stub reads outcome at the moment
        // detection starts.
        AliveDetector.outcome = AliveDetector.Outcome.PASSED
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("眨眨眼", "张张嘴", "慢慢左转头", "慢慢右转头"), play(activity))
        assertEquals("认证通过", ShadowToast.getTextOfLatestToast())
        // A second screen then checks that the negative button finishes the screen.
        AliveDetector.outcome = AliveDetector.Outcome.OVERTIME
        start(IdCard("110101199003071234", "张医生")).let {
            looper.idleFor(Duration.ofSeconds(31))
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            looper.idleFor(Duration.ofSeconds(1))
            assertTrue(it.isFinishing)
        }
    }
}
