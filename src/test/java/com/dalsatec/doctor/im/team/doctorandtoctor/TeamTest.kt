/*
 * Robolectric tests for doctor team settings, the member list, the team chat, the team dialogs and
 * the member adapters, run against a stub server. settings() picks the viewing doctor through
 * AccountManager before launching, so one test can switch users by closing activities and
 * launching again. post() sends JSON to the stub and parses the reply; team(), members() and
 * flags() use it to read server state directly. Every activity built by start() is tracked in
 * controllers so close() can destroy them mid-test and again in tearDown. Dialogs are found as
 * children of the activity's content frame and confirmed through answer().
 */
package com.dalsatec.doctor.im.team.doctorandtoctor

import com.dalsatec.startServer
import com.dalsatec.waitFor
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.*
import com.dalsatec.doctor.R
import com.dalsatec.doctor.bean.GroupMemberBean
import com.dalsatec.doctor.im.team.*
import com.dalsatec.patient.bean.UserInfo
import com.dalsatec.patient.im.team.*
import com.dalsatec.patient.util.*
import com.dalsatec.patient.view.*
import com.dalsatec.stub.flutter.FlutterHost
import com.dalsatec.stub.server.StubServer
import com.google.gson.*
import com.lxj.xpopup.XPopup
import com.netease.nimlib.sdk.team.model.*
import com.netease.yunxin.kit.corekit.im.model.UserInfo as ImUser
import okhttp3.*
import org.greenrobot.eventbus.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

private typealias Settings = ChatDoctorAndDoctorTeamSettingActivity

@RunWith(RobolectricTestRunner::class)
class TeamTest {
    private lateinit var server: StubServer
    private val events = mutableListOf<String>()
    /**
     * Kept in creation order, so controllers[0] is the first settings activity of a test.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * Read when the test instance is built, which Robolectric does after setting up the
     * application.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Subscribe
    fun onEvent(e: EventMessage) { events += "${e.type}=${e.message}" }

    @Before
    fun setUp() {
        server = startServer()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        close()
        EventBus.getDefault().unregister(this)
        server.stop()
    }

    /**
     * Destroys each activity, then empties the list so the close() in tearDown does not destroy
     * the same activities twice.
     */
    private fun close() = controllers.apply { forEach { it.pause().stop().destroy() } }.clear()


    /**
     * The default body targets team_6001. The reply is parsed whatever its status, so callers
     * inspect code or body themselves.
     */
    private fun post(path: String, json: String = """{"id":"team_6001"}"""): JsonObject = JsonParser.parseString(OkHttpClient().newCall(Request.Builder()
        .url(server.url() + path).post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body()!!.string()).asJsonObject

    /**
     * Null when the reply has no body, which is how the disband test checks that the team is gone.
     */
    private fun team() = post("im/team/query")["body"]?.asJsonObject

    private fun members() = post("im/team/members")["body"].asJsonArray.map { it.asJsonObject["account"].asString }

    /**
     * The team extension is a JSON string held in a string field, so it is parsed and the uid's
     * entry returned, itself a JSON string.
     */
    private fun flags(uid: String) = JsonParser.parseString(team()!!["extension"].asString).asJsonObject[uid].asString

    private fun <A : FragmentActivity> start(cls: Class<A>, intent: Intent = Intent(app, cls)): A =
        Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get()

    /**
     * The current user must be set before launch so the activity treats that doctor as the viewer.
     * The wait covers ten grid cells and user info loaded for every member, since later avatar
     * taps read it.
     */
    private fun settings(id: Int): Settings {
        AccountManager.getInstance().setCurrentUser(UserInfo(id = id, imAccId = "doctor_$id", status = UserInfo.Status.Adopt))
        val a = start(Settings::class.java, Intent(app, Settings::class.java)
            .putExtra("team_teamId", "team_6001").putExtra("contactId", "team_6001"))
        waitFor { a.binding.recyclerView.childCount == 10 && grid(a).data.all { it.userInfo != null } }
        return a
    }

    private fun grid(a: Settings) = a.binding.recyclerView.adapter as DoctorAndPatientTeamMemberGridAdapter

    /**
     * Clicking the "all members" entry only records an intent, so the member activity is built
     * here from that intent and waited on until rows appear.
     */
    private fun memberList(a: Settings): RecyclerView {
        a.binding.tvMemberAll.performClick()
        val m = start(ChatDoctorAndDoctorTeamMemberActivity::class.java, shadowOf(app).nextStartedActivity)
        waitFor { m.binding.rvMemberList.childCount > 2 }
        return m.binding.rvMemberList
    }

    /**
     * 40 rounds of 20 ms looper time plus 10 ms real sleep, letting replies from background
     * threads land and the posts they queue run.
     */
    private fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * findViewsWithText matches text that contains the argument, ignoring case, unlike an exact
     * match, and returns the first hit or null.
     */
    private fun find(v: View, text: String) = ArrayList<View>().also { v.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()

    private fun click(root: View, text: String) {
        var v = find(root, text)!!
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    /**
     * Takes the last D in the content frame, which is the most recently shown dialog. It types the
     * optional input into et_input, then presses tv_ok.
     */
    private inline fun <reified D : ActionDialog> answer(a: FragmentActivity, input: String? = null): D {
        val c = a.findViewById<ViewGroup>(android.R.id.content)
        val d = (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<D>().last()
        input?.let { d.findViewById<EditText>(R.id.et_input).setText(it) }
        d.findViewById<View>(R.id.tv_ok).performClick()
        return d
    }

    /**
     * Assumes a grid child index equals its data index. Waits until the avatar tap has started an
     * activity, then pops it and returns its Flutter route and params.
     */
    private fun tap(a: Settings, account: String): Pair<String?, Any?> {
        a.binding.recyclerView.getChildAt(grid(a).data.indexOfFirst { it.account == account }).findViewById<View>(R.id.qiv_head).performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity.run { getStringExtra(FlutterHost.ROUTE) to getSerializableExtra(FlutterHost.PARAMS) }
    }

    @Test
    fun creatorSeesTeamGridControlsAndAvatarRoutes() {
        val a = settings(1001)
        val first = a.binding.recyclerView.getChildAt(0)
        assertEquals(listOf("慢病管理团队", "王主任", "团队长", "解散团队"),
            listOf(a.binding.tvTeamName.text, text(first, R.id.tv_name), text(first, R.id.tv_create_by), a.binding.btnDisband.text).map { it.toString() })
        assertEquals(listOf(0, 0, 8), with(a.binding) { listOf(ivInvite, avatarTail, rlAllowOwnerLookPatient).map { it.visibility } })
        val flags = { id: Int, on: Boolean -> mapOf("isAllowPatient" to on, "isAllowPlan" to on, "doctorId" to id) }
        assertEquals("doctor/doctor_detail_page" to flags(1002, true), tap(a, "doctor_1002"))
        assertEquals("doctor/manager_detail_page" to flags(4001, false), tap(a, "manager_4001"))
        assertEquals("doctor/homePageIndexPage" to mapOf("userId" to 2001), tap(a, "patient_2001"))
    }

    /**
     * Each switch waits for its own posted event before the next click, so the two updates are not
     * sent at once. The creator's extension entry is compared as an exact string, while the other
     * doctor's entry only needs the owner-look flag.
     */
    @Test
    fun permissionSwitchesMergeOwnFlagsIntoExtension() {
        val a = settings(1001)
        a.binding.switchViewAllowTeamLookPatient.performClick()
        waitFor { events.size == 1 }
        a.binding.switchViewAllowTeamLookPlan.performClick()
        waitFor { events.size == 2 }
        assertEquals("""{"enableTeamMemberCheckPatient":true,"enableOwenerCheckPatient":false,"enableteamMemberCheckPlain":true,"enableOwnerCheckPlain":false}""", flags("1001"))
        assertTrue(flags("1002").contains(""""enableOwenerCheckPatient":true"""))
        // Reopened as a plain member, the same screen offers quitting instead of disbanding, hides
        // the creator controls and reflects the stored flags.
        close()
        val b = settings(1002).binding
        assertEquals("退出团队", b.btnDisband.text)
        assertEquals(listOf(8, 8, 0), listOf(b.ivInvite, b.avatarTail, b.rlAllowOwnerLookPatient).map { it.visibility })
        assertEquals(listOf(true, true, false, true),
            listOf(b.switchViewAllowTeamLookPatient, b.switchViewAllowOwnerLookPatient, b.switchViewAllowTeamLookPlan, b.switchViewAllowOwnerLookPlan).map { it.isOpened })
    }

    /**
     * Mute is confirmed on the server, and pin on the activity. After pause and resume the
     * switches must still read on. Removing the pin at the end returning 200 confirms the pin
     * reached the server.
     */
    @Test
    fun muteAndPinPersistOverResume() {
        val a = settings(1001)
        val b = a.binding
        b.switchViewMute.performClick()
        b.switchViewStickTop.performClick()
        waitFor { team()!!["messageNotifyType"].asString == "Mute" && a.isStickTop }
        controllers[0].pause().resume()
        settle()
        assertTrue(b.switchViewMute.isOpened && b.switchViewStickTop.isOpened)
        assertEquals(200, post("im/stick/remove", """{"contactId":"team_6001","sessionType":"Team"}""")["code"].asInt)
    }

    /**
     * The chat is opened with a Team object holding only an id instead of a team id string. It
     * must still load the title and two history messages, and its more button leads to a settings
     * screen for that team.
     */
    @Test
    fun teamChatByTeamObjectShowsHistoryAndMoreOpensSettings() {
        AccountManager.getInstance().setCurrentUser(UserInfo(id = 1001, imAccId = "doctor_1001", status = UserInfo.Status.Adopt))
        val chat = start(ChatTeamDoctorAndDoctorActivity::class.java, Intent(app, ChatTeamDoctorAndDoctorActivity::class.java)
            .putExtra("chat_account", Gson().fromJson("""{"id":"team_5001"}""", Team::class.java)))
        waitFor { chat.findViewById<TextView>(R.id.chat_title_tv).text.toString() == "心内科会诊群"
            && chat.findViewById<RecyclerView>(R.id.message_list).adapter!!.itemCount == 2 }
        chat.findViewById<View>(R.id.chat_more_btn).performClick()
        val s = start(Settings::class.java, shadowOf(app).nextStartedActivity)
        waitFor { s.binding.tvTeamName.text.toString() == "心内科会诊群" && s.binding.recyclerView.childCount == 3 }
    }

    /**
     * The creator cannot remove itself. Removing another member shrinks the list by one and drops
     * that member on the server. A non-creator's member list shows no remove entry at all.
     */
    @Test
    fun creatorRemovesOthersMemberCannotSwipe() {
        val rows = memberList(settings(1001))
        assertEquals("王主任" to "团队长", text(rows.getChildAt(0), R.id.tv_name) to text(rows.getChildAt(0), R.id.tv_create_by))
        click(rows.getChildAt(0), "移除")
        assertEquals("您不能移除自己", ShadowToast.getTextOfLatestToast())
        val count = rows.adapter!!.itemCount
        click(rows.getChildAt(1), "移除")
        waitFor { ShadowToast.getTextOfLatestToast() == "移除成功" && rows.adapter!!.itemCount == count - 1 }
        assertEquals(null, find(rows, "李华"))
        assertFalse("doctor_1002" in members())
        close()
        assertEquals(null, find(memberList(settings(1003)), "移除"))
    }

    /**
     * The dialog starts with the settings activity's bean. Renaming updates both the dialog and
     * the activity and posts 101, and setting the head posts 102. Muting twice posts 103 with "1"
     * then "2", leaving the server's notify type at All.
     */
    @Test
    fun deprecatedDialogRenamesSetsHeadAndTogglesMute() {
        val a = settings(1001)
        val d = DoctorAndDoctorTeamChatSettingDialog(a, a.teamSettingBean, "team_6001", false, false)
        XPopup.Builder(a).asCustom(d).show()
        assertEquals("12团队成员" to "解散团队", text(d, R.id.tv_count) to text(d, R.id.btn_disband))
        d.findViewById<View>(R.id.ll_team_name).performClick()
        answer<ActionDialog>(a, "新团队")
        waitFor { text(d, R.id.tv_team_name) == "新团队" && a.binding.tvTeamName.text == "新团队" }
        d.findViewById<View>(R.id.qiv_head).performClick()
        val icon = server.url() + "head.png"
        answer<ActionDialog>(a, icon)
        waitFor { "102=$icon" in events }
        assertEquals(listOf("新团队", icon), team()!!.let { listOf(it["name"].asString, it["icon"].asString) })
        assertTrue("101=新团队" in events)
        for (ope in listOf("1", "2")) {
            d.findViewById<View>(R.id.switch_view_mute).performClick()
            waitFor { "103=$ope" in events }
        }
        assertEquals("All", team()!!["messageNotifyType"].asString)
    }

    /**
     * An empty extension and a head set via the other endpoint must load. Event 100 posted between
     * pause and resume overlaps two reloads, and the grid must hold no duplicate accounts. A
     * second activity destroyed before its replies arrive must not crash.
     */
    @Test
    fun settingsTakeEmptyExtensionOverlappingReloadsAndEarlyClose() {
        post("im/team/update", """{"id":"team_6001","field":"Extension","value":""}""")
        post("api/team/update", """{"tid":"team_6001","accid":"doctor_1001","icon":"${server.url()}head.png"}""")
        val a = settings(1001)
        controllers[0].pause()
        EventBus.getDefault().post(EventMessage(100, ""))
        controllers[0].resume()
        settle()
        assertEquals(10, grid(a).data.distinctBy { it.account }.size)
        Robolectric.buildActivity(Settings::class.java, a.intent).create().start().resume().pause().stop().destroy()
        settle()
    }

    /**
     * Quitting and disbanding each ask for confirmation through QuitTeamDialog, finish the
     * activity and post 106 with the team id, so two identical events result. Disbanding deletes
     * the team from the server.
     */
    @Test
    fun memberQuitsCreatorDisbandsWith106() {
        val b = settings(1002)
        b.binding.btnDisband.performClick()
        assertEquals("确定退出该团队吗？", text(answer<QuitTeamDialog>(b), R.id.tv_title))
        waitFor { b.isFinishing }
        assertFalse("doctor_1002" in members())
        val a = settings(1001)
        a.binding.btnDisband.performClick()
        assertEquals("确定解散该团队吗？", text(answer<QuitTeamDialog>(a), R.id.tv_title))
        waitFor { a.isFinishing }
        assertEquals(null, team())
        assertEquals(listOf("106=team_6001", "106=team_6001"), events)
    }

    /**
     * Gson fills only the given field, so the bean first has a member but no team. checkCreator is
     * false until a team whose creator equals the member's account is set.
     */
    @Test
    fun checkCreatorNeedsTeamAndCreatorAccount() {
        val bean = TeamSettingBean().apply { currentTeamMember = Gson().fromJson("""{"account":"d1"}""", TeamMember::class.java) }
        assertFalse(bean.checkCreator())
        bean.team = Gson().fromJson("""{"creator":"d1"}""", Team::class.java)
        assertTrue(bean.checkCreator())
    }

    @Test
    fun memberRowRules() {
        // Each row reads name, description, rank and label. The second batch rebinds the same
        // views to one bare doctor, so values from the earlier rows must not linger.
        val ad = TeamMemberListAdapter()
        val rows = rows(ad.apply {
            setList(listOf(
                GroupMemberBean(nick = "王主任", name = "王建国", userType = "doctor", hospitalName = "一院", rankName = "主任医师", isOwner = true),
                GroupMemberBean(nick = "小赵", name = "赵敏", status = "Adopt_Manager", userType = "doctor", remark = "负责随访"),
                GroupMemberBean(name = "陈晓", userType = "doctor", userRoleVO = 2, schoolName = "医大", specialityName = "临床"),
                GroupMemberBean(name = "张三", userType = "patient", remark = "复诊")))
        }, { ad.setList(listOf(GroupMemberBean(name = "刘医生", userType = "doctor"))) })
        // The owner gets the team-leader label, a manager status shows its role text, a student
        // shows school and speciality, and a patient shows only the remark.
        assertEquals(listOf("王主任|一院 | |主任医师|团队长", "赵敏|负责随访|健康管理师|", "陈晓|医大 | 临床|医学生|", "张三|复诊||", "刘医生|||"), rows)
    }

    @Test
    fun deprecatedListAdapterRows() {
        // Takes the first five grid members from a loaded settings screen as real data for the
        // older adapter.
        val data = grid(settings(1001)).data.take(5)
        val ad = DoctorAndPatientTeamMemberListAdapter("team_6001").apply { setTeamCreatorId("doctor_1001"); setList(data) }
        assertEquals(listOf("王主任|市第一人民医院 | 心内科|主任医师|团队长", "李华|市第一人民医院 | 内分泌科|副主任医师|", "赵经理|||",
            "陈同学|医科大学 | 临床医学|医学生|", "张三|按时复诊||", "刘医生|||", "无类型|||"),
            rows(ad, { ad.setList(listOf(member("刘医生", """{"userType":0}"""), member("无类型", null))) }))
    }

    /**
     * The IM user is built through Gson from a JsonObject, so a null ext becomes a JSON null
     * extension.
     */
    private fun member(name: String, ext: String?) = TeamMemberWithUserInfo().apply {
        account = name
        userInfo = Gson().fromJson(JsonObject().apply { addProperty("account", name); addProperty("name", name); addProperty("extension", ext) }, ImUser::class.java)
    }

    /** name|desc|rank|label per row, then per row again after each of [then] rebinds the same rows. */
    private fun rows(adapter: RecyclerView.Adapter<*>, vararg then: () -> Unit): List<String> {
        // A separate tracked activity per call, destroyed by close() like the others.
        val a = start(FragmentActivity::class.java)
        val rv = RecyclerView(a).apply { layoutManager = LinearLayoutManager(a); this.adapter = adapter }
        a.setContentView(rv)
        // A no-op step comes first so the initial binding is read too. After each step the wait
        // lasts until every item has a child and no layout is pending. Hidden views contribute an
        // empty field.
        return (listOf<() -> Unit>({}) + then).flatMap { it(); waitFor { rv.childCount == adapter.itemCount && !rv.isLayoutRequested }; (0 until rv.childCount).map { i ->
            listOf(R.id.tv_name, R.id.tv_desc, R.id.tv_rankInfo, R.id.tv_create_by)
                .joinToString("|") { id -> rv.getChildAt(i).findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text else "" } }
        } }
    }
}
