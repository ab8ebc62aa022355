/*
 * Drives the doctor app's main screen under Robolectric against a stub HTTP server that is started
 * before each test and stopped after it. Each test calls boot, which loads a seeded doctor by id
 * from that server, makes that doctor the current account and builds MainActivity on a chosen tab.
 * Helpers then read the visible text, fragment bindings, list rows and the next started activity
 * or Flutter route. The seeded ids stand for different account states, so the assertions tie the
 * tabs, counts, auth strip, dialog and tool lists to those states. Every booted activity is kept
 * so it can be torn down at the end.
 */
package com.dalsatec.doctor.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.android.base.net.retrofit.HttpHelper
import com.android.base.util.SpUtils
import com.dalsatec.boost.MessageEvent
import com.dalsatec.doctor.R
import com.dalsatec.doctor.ui.MainActivity
import com.dalsatec.doctor.ui.MedicalCenterActivity
import com.dalsatec.doctor.ui.PatientCircleActivity
import com.dalsatec.doctor.ui.fragment.DoctorMyFragment
import com.dalsatec.doctor.ui.fragment.WorkbenchFragment
import com.dalsatec.doctor.viewmodel.MainViewModel
import com.dalsatec.doctor.widget.DoctorAuthDialog
import com.dalsatec.patient.bean.UserInfo
import com.dalsatec.patient.net.Api
import com.dalsatec.patient.util.AccountManager
import com.dalsatec.stub.flutter.FlutterHost
import com.dalsatec.stub.server.StubServer
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var server: StubServer
    /**
     * Holds every controller that boot creates, because one test can boot several screens (five in
     * myPageFollowsTheRole); stop tears each one down before the server stops.
     */
    private val controllers = mutableListOf<ActivityController<MainActivity>>()
    /**
     * Shadow of the application. Its nextStartedActivity hands out each started intent only once,
     * so route and the launch assertions consume what they read.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        server = com.dalsatec.startServer()
    }

    @After
    fun stop() {
        controllers.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /** Signs in the seeded doctor [id] and boots the main screen on [tab], waiting for the server's data. */
    private fun boot(id: Int, tab: Int = 0): MainActivity {
        val api = HttpHelper.getInstance().getService(Api::class.java)
        // The doctor record comes from the stub server through the app's own Retrofit service and
        // becomes the current account before MainActivity is built. body!! makes an id that is
        // missing from the seed fail the test here.
        AccountManager.getInstance().setCurrentUser(runBlocking { api.getDoctorInformation("$id") }.body!!)
        // setup runs create, start and resume, and visible attaches the window, so the isShown
        // checks in texts can see the views.
        val main = Robolectric.buildActivity(MainActivity::class.java).also { controllers += it }.setup().visible().get()
        main.select(tab)
        // Gives the screen's requests to the stub server time to answer and post back.
        idle(400)
        return main
    }

    /**
     * Mixes real and fake time. The HTTP replies arrive on other threads in wall-clock time, so
     * each round moves the paused main looper 20 ms forward and then sleeps 10 ms for them. With
     * ms = 400 the loop ends after at most about 40 rounds, which moves the looper clock up to
     * about 800 ms.
     */
    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /**
     * Collects the text of every shown TextView depth-first. A hidden view drops its whole
     * subtree, and a view that is neither a TextView nor a ViewGroup adds nothing.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screen(main: MainActivity) = texts(main.window.decorView)
    /**
     * Finds the fragments by their manager tags page0 and page3; the cast throws if that page has
     * not been added.
     */
    private fun workbench(main: MainActivity) = (main.supportFragmentManager.findFragmentByTag("page0") as WorkbenchFragment).binding
    private fun my(main: MainActivity) = (main.supportFragmentManager.findFragmentByTag("page3") as DoctorMyFragment).binding
    /**
     * Counts the auth dialogs added as direct children of the content frame, so a second dialog
     * would show up as 2.
     */
    private fun dialogs(main: MainActivity) =
        main.findViewById<ViewGroup>(android.R.id.content).let { c -> (0 until c.childCount).count { c.getChildAt(it) is DoctorAuthDialog } }
    /**
     * Needs every adapter row bound on screen, because a position without a view holder throws on
     * !!.
     */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    /**
     * Gives null when nothing was started; otherwise gives the Flutter route extra of the started
     * intent.
     */
    private fun route() = app.nextStartedActivity?.getStringExtra(FlutterHost.ROUTE)

    @Test
    fun mainScreenShowsItsTabsAndReactsToTheFragmentsEvents() {
        val main = boot(1001)
        assertTrue(screen(main).containsAll(listOf("工作台", "诊疗中心", "诊室", "我的", "王建国")))
        // Posting the event twice checks that only one dialog is ever added and that showing it
        // records the first-authentication flag in SpUtils.
        repeat(2) { EventBus.getDefault().post(MessageEvent("showDoctorAuthDialog", "")) }
        assertEquals(1, dialogs(main))
        assertTrue(SpUtils.getInstance().getData("is_first_authentication", false) as Boolean)

        val tabs = main.findViewById<TabLayout>(R.id.room_tabs)!!.apply { getTabAt(1)!!.select() }
        // The event asks for tab 2 with room tab 0, which overrides the room tab 1 selected just
        // before, as the pair asserted below shows.
        EventBus.getDefault().post(MessageEvent("selectTabBar2_0", ""))
        assertEquals(2 to 0, main.current to tabs.selectedTabPosition)

        // The patient room's unread total (10 in the seed) reaches the badge without opening tab 2.
        assertTrue(texts(main.findViewById(R.id.main_tabs)!!).contains("10"))
    }

    @Test
    fun reselectingTheCollapsedWorkbenchScrollsItBackToTheTop() {
        val main = boot(1001)
        // Read from the activity-scoped MainViewModel; the assertions below expect true while the
        // workbench's app bar is collapsed and false after tab 0 is selected again.
        val collapsed = ViewModelProvider(main).get(MainViewModel::class.java).scrollTopStatus
        workbench(main).appBarLayout.setExpanded(false, false)
        // Even a collapse without animation needs a short idle before the change reaches the
        // LiveData.
        idle(100)
        assertEquals(true, collapsed.value)
        main.select(0)
        idle(500)
        assertEquals(false, collapsed.value)
    }

    @Test
    fun workbenchShowsTheDoctorAndCountsFromTheServer() {
        val b = workbench(boot(1001))
        assertEquals(listOf("王建国", "市第一人民医院", "心内科", "主任医师"), listOf(b.name, b.tvHospitalName, b.tvDepartmentName, b.tvRankName).map { it.text.toString() })
        assertEquals(listOf("2", "4"), listOf(b.todayPatientCount.text.toString(), b.totalPatientCount.text.toString()))
        assertTrue(texts(b.messageContainer).contains("3"))
        // Doctor 1001 is authenticated in the seed, so the switcher shows and the auth strip is
        // gone.
        assertEquals(View.VISIBLE, b.switcherLayout.visibility)
        assertEquals(View.GONE, b.authLayout.visibility)
        assertEquals(listOf("诊疗中心", "患者社区", "出诊排班", "处方管理"), rows(b.menuFunction).flatMap(::texts))

        rows(b.menuFunction)[0].performClick()
        assertEquals(MedicalCenterActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // Row 0 opens a native activity, while row 2 goes through the Flutter host and is read
        // back with route.
        rows(b.menuFunction)[2].performClick()
        assertEquals("doctor://p/schedule", route())
    }

    @Test
    fun myPageShowsTheCountsAndTools() {
        val b = my(boot(1001, 3))
        assertEquals(listOf("2", "4", "3"), listOf(b.followCount, b.fansCount, b.collectCount).map { it.text.toString() })
        assertEquals(listOf("我的账户", "我的创作", "提醒记录", "意见反馈", "系统设置"), rows(b.otherFunction).flatMap(::texts))
        assertEquals(View.VISIBLE, b.tvAuth.visibility)
        rows(b.otherFunction)[1].performClick()
        assertEquals("doctor/creation_page", route())
    }

    @Test
    fun workbenchAuthStripFollowsTheStatusAndReview() {
        val review = "资料提交成功，平台预计1-3个工作日完成审核"
        val failed = "您提交的资质认证审核未通过。原因是\"执业证书照片不清晰\"，请您修改信息后重新提交"
        // Each triple holds a seeded doctor id, the strip's expected label and, when tapping the
        // strip shows text instead of opening a page, that text. Only 1003, which is not yet
        // authenticated, opens the Flutter choose page.
        for ((id, tip, shown) in listOf(Triple(1003, "立即认证", null), Triple(1004, "审核中", review), Triple(1005, "审核失败", failed))) {
            val main = boot(id)
            val b = workbench(main)
            assertEquals(View.VISIBLE, b.authLayout.visibility)
            assertEquals(tip, b.authenticationTip.text.toString())
            b.authLayout.performClick()
            idle(100)
            if (shown == null) assertEquals("doctor/doctor_auth_choose_page", route()) else assertTrue(screen(main).contains(shown))
        }
    }

    @Test
    fun theAuthDialogShowsOnlyOnTheFirstStartOfAnUnauthorisedDoctor() {
        // The first boot of 1003 shows the dialog and sets the shared-preference flag. The flag
        // persists into the second boot, so that boot shows no dialog; 1004, which is under
        // review, gets none either.
        assertEquals(1, dialogs(boot(1003)))
        assertEquals(0, dialogs(boot(1003)))
        assertEquals(0, dialogs(boot(1004)))
    }

    @Test
    fun patientCircleOpensOnlyForAnAuthenticatedDoctor() {
        rows(workbench(boot(1001)).menuFunction)[1].performClick()
        assertEquals(PatientCircleActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // A doctor under review gets a toast and no started activity.
        rows(workbench(boot(1004)).menuFunction)[1].performClick()
        assertNull(app.nextStartedActivity)
        assertEquals("资质审核中，通过后将开放此权限", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun myPageFollowsTheRole() {
        // Account 4001 hides the data block and shows four tools instead of the five that 1001
        // gets.
        var b = my(boot(4001, 3))
        assertEquals(View.GONE, b.myDataContainer.visibility)
        assertEquals(4, rows(b.otherFunction).size)
        b = my(boot(3001, 3))
        b.appointmentContainer.performClick()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.student_tips), ShadowToast.getTextOfLatestToast())
        b = my(boot(1002, 3))
        b.cl1.performClick()
        assertEquals("授权账号不能打开个人主页", ShadowToast.getTextOfLatestToast())
        // Kept so the page3 fragment's view model can be reached after its binding has been read.
        val main = boot(1003, 3)
        b = my(main)
        assertEquals("0", b.collectCount.text.toString())
        assertEquals(listOf("您还未完成资质认证，去认证 >"), texts(b.layoutAuth))
        // The status refreshes to under review: the review banner opens nothing.
        (main.supportFragmentManager.findFragmentByTag("page3") as DoctorMyFragment).viewModel.personalInfoLiveData.value =
            UserInfo(1003, status = UserInfo.Status.Unauthorized, reviewStatus = UserInfo.ReviewStatus.Under_Review)
        // The value set above goes straight into the LiveData on the test's main thread, with no
        // server round trip. b is still this screen's binding, so the click reaches the updated
        // banner.
        b.layoutAuth.performClick()
        assertNull(route())
        b = my(boot(1004, 3))
        assertEquals(listOf("资质审核中，平台预计1-3个工作日完成审核"), texts(b.layoutAuth))
    }
}
