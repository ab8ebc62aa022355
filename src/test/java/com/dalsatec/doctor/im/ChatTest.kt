/*
 * Tests the chat screens against StubServer with doctor 1001 signed in. It covers doctor-to-doctor
 * and team chats with their share cards, and the doctor-to-patient chat with its info cards, menu,
 * settings flags and free consultations. It also covers the manager's patient chats. Activities
 * are launched with intent extras, and server state is read or seeded through raw OkHttp calls.
 * EventMessages posted on the default EventBus are recorded as type=message, so taps can be
 * matched to the events they post.
 */
package com.dalsatec.doctor.im

import com.dalsatec.startServerAsDoctor
import com.dalsatec.waitFor
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsatec.doctor.R
import com.dalsatec.doctor.im.doctortodoctor.ChatP2PDoctorToDoctorActivity
import com.dalsatec.doctor.im.team.doctorandtoctor.ChatTeamDoctorAndDoctorActivity
import com.dalsatec.doctor.im.viewholder.SharePatientViewHolder
import com.dalsatec.patient.bean.UserInfo
import com.dalsatec.patient.util.AccountManager
import com.dalsatec.patient.util.EventMessage
import com.dalsatec.stub.flutter.FlutterHost
import com.dalsatec.stub.server.StubServer
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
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
import org.robolectric.shadows.ShadowToast
import java.io.Serializable
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private lateinit var server: StubServer
    /**
     * Records each EventMessage seen while registered as type=message, for example 110=1.
     */
    private val events = mutableListOf<String>()

    @Subscribe
    fun onEvent(e: EventMessage) { events += "${e.type}=${e.message}" }

    @Before
    fun setUp() {
        server = startServerAsDoctor()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // Without this, sticky events would be handed to subscribers registered by the next test.
        EventBus.getDefault().removeAllStickyEvents()
        server.stop()
    }


    /**
     * Sends a POST with the JSON body when one is given and a GET otherwise, then returns the body
     * field of the server's reply.
     */
    private fun call(path: String, json: String? = null): JsonElement {
        val req = Request.Builder().url(server.url() + path)
        if (json != null) req.post(RequestBody.create(MediaType.parse("application/json"), json))
        return JsonParser.parseString(OkHttpClient().newCall(req.build()).execute().body()!!.string()).asJsonObject["body"]
    }

    /**
     * Returns the contents of up to 100 messages in a session on the server; messages without
     * content give null. send relies on the newest message coming last.
     */
    private fun history(id: String, type: String = "P2P") =
        call("im/msg/history", """{"sessionId":"$id","sessionType":"$type","limit":100}""").asJsonArray.map { it.asJsonObject["content"]?.asString }

    private inline fun <reified A : Activity> open(vararg extras: Pair<String, Any>): A {
        val intent = Intent(RuntimeEnvironment.getApplication(), A::class.java)
        // Ints and Strings use their own putExtra overloads; any other value must be Serializable,
        // or the cast throws.
        for ((k, v) in extras) if (v is Int) intent.putExtra(k, v) else if (v is String) intent.putExtra(k, v) else intent.putExtra(k, v as Serializable)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /**
     * Waits for exactly count rows, then scrolls to the top and waits until row 0 is bound, unless
     * the list is empty.
     */
    private fun rows(a: Activity, count: Int): RecyclerView {
        val list = a.findViewById<RecyclerView>(R.id.message_list)
        waitFor { list.adapter!!.itemCount == count }
        list.scrollToPosition(0)
        waitFor { count == 0 || list.findViewHolderForAdapterPosition(0) != null }
        return list
    }

    private fun text(list: RecyclerView, position: Int, id: Int) =
        (list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id)).text.toString()

    /**
     * Reads the first child of the row's message container, which must be the text bubble's
     * TextView.
     */
    private fun content(list: RecyclerView, position: Int) =
        (list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ViewGroup>(R.id.message_container).getChildAt(0) as TextView).text.toString()

    /**
     * Sends a fixed text through the input bar, waits for one more row, then checks that the
     * server stored it as the session's last message.
     */
    private fun send(a: Activity, list: RecyclerView, id: String, type: String = "P2P") {
        val before = list.adapter!!.itemCount
        a.findViewById<EditText>(R.id.input_et).setText("收到")
        a.findViewById<View>(R.id.send_btn).performClick()
        waitFor { list.adapter!!.itemCount == before + 1 }
        assertEquals("收到", history(id, type).last())
    }

    /**
     * Fails unless the row is a share card, then counts how many of its four avatar slots are
     * visible.
     */
    private fun avatars(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position).let { h ->
        assertTrue(h is SharePatientViewHolder)
        listOf(R.id.img_01, R.id.img_02, R.id.img_03, R.id.img_04).count { h!!.itemView.findViewById<View>(it).visibility == View.VISIBLE }
    }

    @Test
    fun doctorChatShowsHistoryWithTheShareCardAndSendsTextThatUpdatesTheRecentContact() {
        val chat = open<ChatP2PDoctorToDoctorActivity>("account_id" to "doctor_1002")
        val list = rows(chat, 2)
        // Row 0 is a share card with two patient avatars, and row 1 is a text message.
        assertEquals("李华分享了2位患者", text(list, 0, R.id.tv_title))
        assertEquals(2, avatars(list, 0))
        assertEquals("明天的会诊改到下午", content(list, 1))
        send(chat, list, "doctor_1002")
        // Only the newest recent contact is fetched, and it must be this chat carrying the text
        // just sent.
        val recent = call("im/recent/query", """{"offset":0,"limit":1}""").asJsonObject["data"].asJsonArray[0].asJsonObject
        assertEquals("doctor_1002:收到", recent["contactId"].asString + ":" + recent["content"].asString)
    }

    @Test
    fun teamChatShowsFourAvatarSlotsForFivePatientsSendsCountsTheOpenAndClosesOn106() {
        val chat = open<ChatTeamDoctorAndDoctorActivity>("team_teamId" to "team_5001")
        val list = rows(chat, 2)
        // Five shared patients still fill at most four avatar slots.
        assertEquals(4, avatars(list, 0))
        send(chat, list, "team_5001", "Team")
        // The team's statistics endpoint must report 2 once this chat has opened.
        assertEquals(2, call("api/chat/statistics/group?teamId=team_5001", "{}").asInt)
        // Event 106 closes the team chat.
        EventBus.getDefault().post(EventMessage(106, ""))
        assertTrue(chat.isFinishing)
    }

    /**
     * With a patient id, waits until exactly one patient chat fragment and the input bar exist;
     * without one, it returns at once.
     */
    private fun patientChat(patientId: Int?, account: String = "patient_$patientId"): ChatP2PDoctorToPatientActivity {
        val chat = if (patientId == null) open<ChatP2PDoctorToPatientActivity>("account_id" to account)
        else open<ChatP2PDoctorToPatientActivity>("account_id" to account, "patientId" to patientId)
        if (patientId != null) waitFor { chats(chat) == 1 && chat.findViewById<View>(R.id.input_bar) != null }
        return chat
    }

    /**
     * Counts only patient chat fragments, so a duplicated chat shows up as 2.
     */
    private fun chats(chat: ChatP2PDoctorToPatientActivity) = chat.supportFragmentManager.fragments.count { it is ChatP2PDoctorFragment }

    private fun route(): Pair<String?, Any?> = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        .let { it.getStringExtra(FlutterHost.ROUTE) to it.getSerializableExtra(FlutterHost.PARAMS) }

    /**
     * Opens the settings menu and reads its blacklist and manage labels; each call opens the menu
     * again.
     */
    private fun settings(chat: Activity): List<String> {
        chat.findViewById<View>(R.id.iv_more).performClick()
        return listOf(R.id.tv_black_list, R.id.tv_manage).map { chat.findViewById<TextView>(it).text.toString() }
    }

    /**
     * Taps a view and waits for the event it must post, since the post may only follow a server
     * reply.
     */
    private fun tap(chat: Activity, id: Int, event: String) {
        chat.findViewById<View>(id).performClick()
        waitFor { events.contains(event) }
    }

    /**
     * Reads a patient flag for doctor 1001 and patient 2003; the reply body is either an object
     * holding isBlackListPatient or a bare boolean.
     */
    private fun flag(path: String) = call("api/chat/$path?userId=1001&patientId=2003").let { if (it.isJsonObject) it.asJsonObject["isBlackListPatient"] else it }.asBoolean

    @Test
    fun patientChatShowsTheTabAndFetchedNameAddsOneFragmentRendersTheInfoCardsAndSends() {
        // Seeds a custom message with a type-101 attachment for patient 2001 before the chat
        // opens, so it is part of the history.
        call("im/msg/send", """{"sessionId":"patient_2001","sessionType":"P2P","msgType":"custom","content":"卡",
            "attachStr":"{\"type\":101,\"patientId\":2001,\"doctorId\":1001,\"patientPhone\":\"138\",\"patientAge\":\"45\"}"}""")
        val chat = patientChat(2001)
        // The name is fetched from the server, and the tab appears only when a patient id was
        // given.
        waitFor { chat.binding.tvName.text == "张三" && chat.binding.layoutTab.visibility == View.VISIBLE }
        val list = rows(chat, 3)
        // Row 0's summary is gender, age and a phone number with its middle masked.
        assertEquals("男 | 45岁 | 138****0001", text(list, 0, R.id.tv_summary))
        val group = { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.layout_group) }
        repeat(2) { // again once the holder is bound anew
            // The info rows must be the same three titles after the rebind, so binding must
            // replace the group's rows rather than add to them.
            assertEquals(listOf("挂号咨询记录", "诊后建议", "常规建议"), group().let { g -> (0 until g.childCount).map { (g.getChildAt(it).findViewById<TextView>(R.id.info_title)).text.toString() } })
            list.adapter!!.notifyDataSetChanged()
            waitFor { list.findViewHolderForAdapterPosition(0) != null }
        }
        // The detail of the second info row opens the read-only advice page for that patient and
        // advice.
        group().getChildAt(1).findViewById<View>(R.id.info_detail).performClick()
        assertEquals("doctor/after_advice_readonly_page" to mapOf("patientId" to 2001, "adviceId" to 31), route())
        list.scrollToPosition(2)
        waitFor { list.findViewHolderForAdapterPosition(2) != null }
        assertEquals("女 | 45岁 | 138", text(list, 2, R.id.tv_summary)) // no gender, no advices
        send(chat, list, "patient_2001")
        // Sending must not add a second chat fragment.
        assertEquals(1, chats(chat))
        // A fresh activity built from the same intent must also settle on one chat fragment before
        // it is recreated.
        val controller = Robolectric.buildActivity(ChatP2PDoctorToPatientActivity::class.java, chat.intent).setup()
        waitFor { chats(controller.get()) == 1 }
        val again = controller.recreate().get() // e.g. rotated: one chat, not the restored one and a new one
        waitFor { again.isManaged }
        // Idling runs any work the recreation queued before the fragments are counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, chats(again))
    }

    @Test
    fun arrowTogglesTheMenuMenusOpenRoutesAndEventsChangeTheSettingsFlags() {
        val chat = patientChat(2001)
        // The arrow shows the tab menu, and a second tap hides it.
        chat.binding.imgArrow.performClick()
        assertEquals(View.VISIBLE, chat.binding.tabMenu.visibility)
        chat.binding.imgArrow.performClick()
        assertEquals(View.GONE, chat.binding.tabMenu.visibility)
        chat.binding.menuRecord.performClick()
        assertEquals("doctor/chat_record_detail_page" to mapOf("patientId" to 2001), route())
        // Each label offers the opposite of the flag's current state.
        assertEquals(listOf("加入黑名单", "移出患者管理"), settings(chat))
        chat.findViewById<View>(R.id.tv_cancel).performClick()
        // Event 110 with 1 and event 119 flip the labels to the blacklisted and unmanaged choices.
        EventBus.getDefault().post(EventMessage(110, "1"))
        EventBus.getDefault().post(EventMessage(119, ""))
        assertEquals(listOf("移出黑名单", "加入患者管理"), settings(chat))
        // Event 121 shows its text as the top message and makes that area visible.
        EventBus.getDefault().post(EventMessage(121, "请按时服药"))
        assertEquals("请按时服药", chat.binding.tvSelfMsg.text.toString())
        assertEquals(View.VISIBLE, chat.binding.chatViewBodyTop.visibility)
        // Event 109 carrying this chat's account closes the chat.
        EventBus.getDefault().post(EventMessage(109, "patient_2001"))
        assertTrue(chat.isFinishing)
    }

    @Test
    fun withoutPatientIdNoCheckRunsAndNoChatIsAdded() {
        val chat = patientChat(null, "patient_2001")
        waitFor { chat.binding.tvName.text == "张三" }
        // Without a patient id, the name is still fetched, but no chat fragment is added and the
        // tab stays hidden.
        assertEquals(0, chats(chat))
        assertEquals(View.GONE, chat.binding.layoutTab.visibility)
    }

    @Test
    fun managerOnlyReadsTheChatOfAPatientTheyDoNotManage() {
        // A manager account opening a patient the test expects it not to manage gets a read-only
        // chat, with no input bar and no tab.
        AccountManager.getInstance().setCurrentUser(UserInfo(id = 4001, status = UserInfo.Status.Adopt_Manager))
        val chat = patientChat(2003)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.input_bar).visibility)
        assertEquals(View.GONE, chat.binding.layoutTab.visibility)
    }

    @Test
    fun managerPatientChatOpensAtOnceShowsHistoryAndSends() {
        // The manager's patient chat is opened by account id and must show its history at once.
        val chat = open<ChatP2PManagerToPatientActivity>("account_id" to "patient_2002", "patientId" to 2002)
        val list = rows(chat, 1)
        assertEquals("谢谢医生", content(list, 0))
        send(chat, list, "patient_2002")
        // A UserInfo holding only the account, parsed with Gson, is passed as the chat partner
        // under chat_account.
        val user = Gson().fromJson("""{"account":"patient_2002"}""", com.netease.yunxin.kit.corekit.im.model.UserInfo::class.java)
        // The reopened chat shows the earlier message first and the text sent above as a second
        // row.
        assertEquals("谢谢医生", content(rows(open<ChatP2PManagerToPatientActivity>("chat_account" to user, "patientId" to 2002), 2), 0))
    }

    @Test
    fun settingsChangeTheServerAndPostTheirEvents() {
        val chat = patientChat(2003)
        waitFor { events.contains("110=1") } // from the patient's info shown above the chat
        // Patient 2003 starts blacklisted, so the first label offers removal.
        assertEquals("移出黑名单", settings(chat)[0])
        // Removing the patient from the blacklist posts 110=0 and clears the server flag.
        tap(chat, R.id.tv_black_list, "110=0")
        assertTrue(!flag("blacklist"))
        settings(chat)
        // Adding the patient to management posts 120 and sets the server flag.
        tap(chat, R.id.tv_manage, "120=")
        assertTrue(flag("patient/manage"))
        assertEquals("移出患者管理", settings(chat)[1])
        // Removing the patient from management first asks for confirmation; tapping ok posts 119
        // and clears the flag.
        chat.findViewById<View>(R.id.tv_manage).performClick()
        tap(chat, R.id.tv_ok, "119=")
        assertTrue(!flag("patient/manage"))
        settings(chat)
        // Deleting posts 109 with the chat's account and closes the chat.
        tap(chat, R.id.tv_delete, "109=patient_2003")
        assertTrue(chat.isFinishing)
    }

    @Test
    fun freeConsultationsRefuseZeroAndSendFiveWhenEmpty() {
        val chat = patientChat(2001)
        settings(chat)
        // Opens the free consultation dialog, then its count entry.
        chat.findViewById<View>(R.id.tv_free).performClick()
        chat.findViewById<View>(R.id.button_send).performClick()
        chat.findViewById<EditText>(R.id.et_count).setText("0")
        // A count of 0 is refused with a toast, and the dialog stays open.
        chat.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals("赠送次数不能为0", ShadowToast.getTextOfLatestToast())
        chat.findViewById<EditText>(R.id.et_count).setText("")
        // An empty count sends the default of 5, posted as 118=5, and the dialog closes.
        tap(chat, R.id.btn_ok, "118=5")
        assertEquals(null, chat.findViewById<View>(R.id.et_count))
    }
}
