/*
 * Checks the doctor-authorization gate of MyFlutterBoostRouter. Depending on the signed-in user's
 * status, opening a route starts the Flutter page activity with route and params extras, shows a
 * review toast, or posts an event asking the doctor to authenticate.
 */
package com.dalsatec.base

import com.dalsatec.boost.MessageEvent
import com.dalsatec.boost.MyFlutterBoostRouter
import com.dalsatec.patient.bean.UserInfo
import com.dalsatec.patient.bean.UserInfo.ReviewStatus
import com.dalsatec.patient.bean.UserInfo.Status
import com.dalsatec.patient.util.AccountManager
import com.dalsatec.stub.flutter.FlutterHost
import com.dalsatec.stub.flutter.FlutterPageActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyFlutterBoostRouterTest {
    /**
     * Holds the messages of MessageEvents received while this test instance is registered on the
     * default EventBus.
     */
    private val events = mutableListOf<String>()
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Subscribe
    fun onEvent(event: MessageEvent) { events += event.message }

    @Before
    fun register() = EventBus.getDefault().register(this)

    /**
     * Unregistering keeps this instance from collecting events posted by later tests.
     */
    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    private fun open(user: UserInfo) {
        AccountManager.getInstance().setCurrentUser(user)
        MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/doctor_detail_page", mapOf("doctorId" to user.id))
    }

    @Test
    fun authenticatedDoctorOpensTheFlutterPage() {
        open(UserInfo(id = 7, status = Status.Adopt))
        // nextStartedActivity takes the oldest launched intent off the queue and is null when
        // nothing was started.
        val intent = app.nextStartedActivity
        assertEquals(FlutterPageActivity::class.java.name, intent.component!!.className)
        assertEquals("doctor/doctor_detail_page", intent.getStringExtra(FlutterHost.ROUTE))
        assertEquals(mapOf("doctorId" to 7), intent.getSerializableExtra(FlutterHost.PARAMS))
    }

    @Test
    fun doctorUnderReviewGetsTheReviewToast() {
        open(UserInfo(id = 7, reviewStatus = ReviewStatus.Under_Review))
        assertNull(app.nextStartedActivity)
        assertEquals("资质审核中，通过后将开放此权限", ShadowToast.getTextOfLatestToast())
        // A doctor under review must stop at the toast: no authentication event may be posted.
        assertTrue(events.isEmpty())
    }

    @Test
    fun unauthorizedDoctorIsAskedToAuthenticate() {
        open(UserInfo(id = 7, reviewStatus = ReviewStatus.Fail))
        assertNull(app.nextStartedActivity)
        // A failed review starts nothing and posts exactly one event asking for authentication.
        assertEquals(listOf("showDoctorAuthDialog"), events)
    }
}
