/*
 * Robolectric tests for the doctor app's consultation-room fragments, run against a stub IM and
 * HTTP server started as a doctor. Each test hosts a room fragment in a bare FragmentActivity
 * through show(), which waits until the child conversation layout has rows. Tests then read row
 * names from the ConversationView adapter and click rows by their visible text. recents() posts
 * straight to the stub's recent-session endpoint, so assertions check server state rather than
 * only the screen. MessageEvents are recorded as "message=value" strings, and tearDown clears
 * sticky events so a sticky post from one test cannot reach the next.
 */
package com.dalsatec.doctor.im

import com.dalsatec.startServerAsDoctor
import com.dalsatec.waitFor
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalsatec.boost.MessageEvent
import com.dalsatec.doctor.R
import com.dalsatec.doctor.adapter.ChatSearchAdapter
import com.dalsatec.doctor.ui.fragment.ConsultationRoomDoctorFragment
import com.dalsatec.doctor.ui.fragment.ConsultationRoomPatientFragment
import com.dalsatec.patient.util.EventMessage
import com.dalsatec.stub.flutter.FlutterHost
import com.dalsatec.stub.server.StubServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.netease.yunxin.kit.conversationkit.repo.ConversationRepo
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean
import com.netease.yunxin.kit.conversationkit.ui.view.ConversationLayout
import com.netease.yunxin.kit.conversationkit.ui.view.ConversationView
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConsultationRoomTest {
    /**
     * Assigned afresh in setUp for every test and stopped last in tearDown, after the activity is
     * gone.
     */
    private lateinit var server: StubServer
    /**
     * An empty event value still leaves the "=", which is why the tab-switch check looks for a
     * string ending in "=".
     */
    private val events = mutableListOf<String>()
    /**
     * Built lazily on first use and set up fully, so show() and the adapter test share one resumed
     * activity per test instance.
     */
    private val controller by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup() }
    private val activity get() = controller.get()

    /**
     * Receives only while registered, which is from setUp until tearDown.
     */
    @Subscribe
    fun onEvent(event: MessageEvent) { events += event.message + "=" + event.value }

    @Before
    fun setUp() {
        server = startServerAsDoctor()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // The activity and its fragments are destroyed before the bus is unregistered and the
        // server stops, so no fragment reacts to a dead server.
        controller.pause().stop().destroy()
        EventBus.getDefault().unregister(this)
        // EventBus keeps sticky events on the default instance across tests, and the
        // EventMessage(109) test posts one that must not leak into later tests.
        EventBus.getDefault().removeAllStickyEvents()
        server.stop()
    }


    /**
     * commitNow attaches the room synchronously, and waitFor then polls until the child fragment
     * exists and its list is non-empty. A room that should stay empty would therefore time out
     * here. Each call returns the ConversationView of the room just added.
     */
    private fun show(room: Fragment): ConversationView {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, room).commitNow()
        waitFor { room.childFragmentManager.fragments.isNotEmpty() && names(list(room)).isNotEmpty() }
        return list(room)
    }

    /**
     * Assumes the room's first child fragment has a ConversationLayout as its root view.
     */
    private fun list(room: Fragment) = (room.childFragmentManager.fragments[0].view as ConversationLayout).conversationView

    /**
     * Reads the adapter's data in adapter order rather than laid-out views, so sorting and
     * filtering show up as soon as the data changes.
     */
    private fun names(v: ConversationView) = v.adapter!!.let { a -> (0 until a.itemCount).map { a.getData(it).infoData.name } }

    /**
     * Maps a name to a child index, assuming row views are laid out from adapter position 0 with
     * no scroll. A missing name gives index -1, a null child and a failed cast.
     */
    private fun row(v: ConversationView, name: String) = v.viewBinding.swipeRecyclerView.let { rv ->
        rv.getChildAt(names(v).indexOf(name)) as ViewGroup
    }

    /**
     * Visible labels are often not clickable themselves, so the walk climbs parents until it
     * reaches one that is. A missing text fails with a NullPointerException.
     */
    private fun click(root: View, text: String) {
        var v: View = find(root, text)!!
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals the argument, or
     * null if there is none.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /**
     * Queries the stub directly, bypassing the app, with a limit of 100 sessions. Each session
     * object from body.data is keyed by its contactId, so a deleted session reads as null.
     */
    private fun recents(): Map<String, JsonObject> {
        val body = RequestBody.create(MediaType.parse("application/json"), """{"offset":0,"limit":100}""")
        val res = OkHttpClient().newCall(Request.Builder().url(server.url() + "im/recent/query").post(body).build()).execute()
        return JsonParser.parseString(res.body()!!.string()).asJsonObject["body"].asJsonObject["data"].asJsonArray
            .associate { it.asJsonObject["contactId"].asString to it.asJsonObject }
    }

    /**
     * The expected order shows the pinned patient first and the rest newest first. The unread
     * total is posted as a MessageEvent whose value is 10.
     */
    @Test
    fun patientRoomListsOnlyPatientsPinnedFirstThenNewestAndPostsTheUnreadTotal() {
        val list = show(ConsultationRoomPatientFragment())
        assertEquals(listOf("王五", "阿四", "张三"), names(list))
        assertTrue(events.contains("getTotalUnreadCount=10"))
    }

    /**
     * The first query matches a patient by full name even though the list shows another name. A
     * query of a single space restores all three rows.
     */
    @Test
    fun searchMatchesFullNameAndClearingRestoresTheList() {
        val list = show(ConsultationRoomPatientFragment())
        list.viewBinding.searchEt.setText("李")
        assertEquals(listOf("阿四"), names(list))
        list.viewBinding.searchEt.setText("小张")
        assertEquals(emptyList<String>(), names(list))
        list.viewBinding.searchEt.setText(" ")
        assertEquals(3, names(list).size)
    }

    /**
     * Pinning must reorder the list and set stickTop on the server. After unpinning and deleting,
     * a blank search re-queries the data, and the deleted row must stay gone.
     */
    @Test
    fun swipeMenuPinsAndDeletesOnTheImServer() {
        val list = show(ConsultationRoomPatientFragment())
        click(row(list, "张三"), "置顶")
        waitFor { names(list) == listOf("张三", "王五", "阿四") }
        assertTrue(recents()["patient_2001"]!!["stickTop"].asBoolean)
        click(row(list, "张三"), "取消置顶")
        click(row(list, "阿四"), "删除")
        waitFor { names(list) == listOf("王五", "张三") }
        assertEquals(null, recents()["patient_2002"])
        assertTrue(!recents()["patient_2001"]!!["stickTop"].asBoolean)
        list.viewBinding.searchEt.setText(" ")
        assertEquals(listOf("王五", "张三"), names(list))
    }

    /**
     * The started intent carries the account id as a string and the numeric patient id as an int.
     * The local unread mark is cleared in the session's extension on the server, which is polled
     * until it reads "0".
     */
    @Test
    fun tappingAPatientOpensTheChatAndClearsItsLocalUnreadMark() {
        val list = show(ConsultationRoomPatientFragment())
        click(row(list, "张三"), "张三")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.dalsatec.doctor.im.ChatP2PDoctorToPatientActivity", intent.component!!.className)
        assertEquals("patient_2001", intent.getStringExtra("account_id"))
        assertEquals(2001, intent.getIntExtra("patientId", -1))
        waitFor { recents()["patient_2001"]!!["extension"]?.asJsonObject?.get("localUnread")?.asString == "0" }
    }

    /**
     * The sticky 109 event is posted before any room exists, so the room only gets it on
     * registering. After a new message recreates the session, a second room must list that patient
     * again, showing the delete ran once even though the sticky event is still held until
     * tearDown. The sleep-and-idle loop gives async replies time to land.
     */
    @Test
    fun eventMessage109PostedBeforeTheListDeletesThatConversationOnce() {
        EventBus.getDefault().postSticky(EventMessage(109, "patient_2002"))
        val list = show(ConsultationRoomPatientFragment())
        waitFor { names(list) == listOf("王五", "张三") }
        assertEquals(null, recents()["patient_2002"])
        OkHttpClient().newCall(Request.Builder().url(server.url() + "im/msg/send").post(RequestBody.create(MediaType.parse("application/json"),
            """{"sessionId":"patient_2002","sessionType":"P2P","msgType":"text","content":"复诊"}""")).build()).execute()
        val again = show(ConsultationRoomPatientFragment())
        repeat(10) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(listOf("王五", "阿四", "张三"), names(again))
    }

    /**
     * The add-patient shortcut opens a Flutter route, and the all-patients shortcut posts a
     * MessageEvent with an empty value.
     */
    @Test
    fun shortcutsOpenTheirRoutesAndAllPatientsSwitchesTab() {
        val room = ConsultationRoomPatientFragment()
        show(room)
        room.binding.addPatientContainer.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("doctor/addPatientPage", intent.getStringExtra(FlutterHost.ROUTE))
        room.binding.allPatientContainer.performClick()
        assertTrue(events.contains("selectTabBar2_0="))
    }

    /**
     * The doctor room lists doctors and teams together. After a server-side delete, posting
     * refreshChatList must reload the list down to four rows. A manager row opens its chat with
     * is_manager set, and a team row opens the team chat with the team id.
     */
    @Test
    fun doctorRoomListsDoctorsAndTeamsReloadsOnRefreshAndOpensChats() {
        val room = ConsultationRoomDoctorFragment()
        assertEquals(listOf("心内科会诊群", "李华", "陈同学", "赵经理", "糖尿病管理组"), names(show(room)))
        OkHttpClient().newCall(Request.Builder().url(server.url() + "im/recent/delete")
            .post(RequestBody.create(MediaType.parse("application/json"), """{"contactId":"doctor_1002","sessionType":"P2P"}""")).build()).execute()
        EventBus.getDefault().post(MessageEvent("refreshChatList", ""))
        waitFor { names(list(room)).size == 4 }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        click(row(list(room), "赵经理"), "赵经理")
        assertEquals(true, app.nextStartedActivity.getBooleanExtra("is_manager", false))
        click(row(list(room), "心内科会诊群"), "心内科会诊群")
        val intent = app.nextStartedActivity
        assertEquals("com.dalsatec.doctor.im.team.doctorandtoctor.ChatTeamDoctorAndDoctorActivity", intent.component!!.className)
        assertEquals("team_5001", intent.getStringExtra("team_teamId"))
    }

    /**
     * Loads sessions from the repository directly. The failure callbacks are empty, so a failed
     * query shows up only as a waitFor timeout.
     */
    @Test
    fun chatSearchAdapterShowsNameAndTitleByUserTypeAndTeam() {
        var beans = emptyList<ConversationBean>()
        ConversationRepo.queryConversations(0, 50, object : FetchCallback<ConversationRepo.Page> {
            override fun onSuccess(page: ConversationRepo.Page) { beans = page.data.map { ConversationBean(it) } }
            override fun onFailed(code: Int) {}
            override fun onException(e: Throwable) {}
        })
        waitFor { beans.isNotEmpty() }
        val adapter = ChatSearchAdapter().apply { setList(beans) }
        // Attaches the adapter to a RecyclerView before holders are created by hand.
        RecyclerView(activity).adapter = adapter
        // Each position is bound to a fresh holder inside a throwaway FrameLayout parent, yielding
        // "name|title" per row.
        val rows = beans.indices.map { i ->
            val row = adapter.createViewHolder(FrameLayout(activity), adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }
            "${row.getView<TextView>(R.id.tv_name).text}|${row.getView<TextView>(R.id.tv_title).text}"
        }
        // Teams show their member count in parentheses and no title, patients show a second name
        // in parentheses, and doctors show their title.
        assertEquals(listOf("心内科会诊群(3)|", "李四|(阿四)", "李华|副主任医师", "张三|(小张)", "陈晓|研究助理", "王五|", "赵经理|", "糖尿病管理组(2)|"), rows)
    }
}
