/*
 * Robolectric tests for the patient info fragment, the tag and group chooser activities, the
 * cancel-order dialog and the patient list adapters, run against a stub server started as a
 * doctor. info() hosts a PatientInfoFragment and waits for the name to fill. start() launches a
 * chooser with a patientId extra and waits until its group header fills or a toast appears. api
 * reaches the stub through the app's own Retrofit service, so saved state can be read back.
 * Activities here are never destroyed, so tearDown unregisters every opened activity and fragment
 * from the default bus to keep them from receiving later tests' events.
 */
package com.dalsatec.doctor.im

import com.dalsatec.startServerAsDoctor
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.base.net.retrofit.HttpHelper
import com.dalsatec.doctor.R
import com.dalsatec.doctor.adapter.*
import com.dalsatec.doctor.bean.*
import com.dalsatec.doctor.im.team.CancelOrderDialog
import com.dalsatec.patient.net.Api
import com.dalsatec.patient.util.*
import com.dalsatec.stub.flutter.FlutterHost
import com.dalsatec.stub.server.StubServer
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowToast
import java.time.*
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class PatientAreaTest {
    private lateinit var server: StubServer
    private val events = mutableListOf<String>()
    /**
     * Every activity and fragment a test creates, collected only so tearDown can unregister each
     * one from EventBus.
     */
    private val opened = mutableListOf<Any>()
    /**
     * Shadow of the application, whose nextStartedActivity pops the most recent intent started
     * from any activity.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * A getter, so the service is looked up from HttpHelper on each use.
     */
    private val api get() = HttpHelper.getInstance().getService(Api::class.java)
    /**
     * A text long enough to be cut in a tag row, used to check the truncation mark and the
     * full-text popup.
     */
    private val long = "喜食油炸食品，晚餐常在夜里十点以后吃宵夜"

    /**
     * Records each EventMessage as "type=message", for example "110=0".
     */
    @Subscribe
    fun on(m: EventMessage) { events += "${m.type}=${m.message}" }

    @Before
    fun setUp() {
        server = startServerAsDoctor()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        opened.forEach { EventBus.getDefault().unregister(it) }
        server.stop()
    }

    /**
     * Advances the main looper clock by ms, running every post due by then, including delayed
     * ones.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * After the shared poll succeeds, an extra 50 ms idle flushes follow-up posts queued by the
     * reply that satisfied the condition.
     */
    private fun waitFor(what: () -> Boolean) {
        com.dalsatec.waitFor(what = what)
        idle()
    }

    /**
     * Fails with a NullPointerException when the id is absent, instead of returning null.
     */
    private fun <V : View> View.v(id: Int): V = findViewById(id)!!
    private fun View.click(id: Int) = v<View>(id).performClick()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun text(vararg v: TextView) = v.joinToString("|") { it.text }
    /**
     * XPopup adds its dialog view to the activity's content frame, so the last child is the most
     * recently shown popup.
     */
    private fun popup(a: Activity) = a.findViewById<ViewGroup>(android.R.id.content)!!.let { it.getChildAt(it.childCount - 1) }
    /**
     * findViewHolderForAdapterPosition returns null for rows not laid out, which fails here.
     */
    private fun row(rv: RecyclerView?, i: Int) = rv!!.findViewHolderForAdapterPosition(i)!!.itemView
    private fun tick(rv: RecyclerView, i: Int) = row(rv, i).click(R.id.check_box)
    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Waiting for either a filled header or a toast lets tests whose load fails still proceed.
     * Both chooser layouts have tv_default_group, so the same wait serves tags and groups.
     */
    private fun <T : Activity> start(c: Class<T>, id: String = "2001") = Robolectric.buildActivity(c, Intent().putExtra("patientId", id))
        .setup().get().also { a -> opened += a; waitFor { a.findViewById<TextView>(R.id.tv_default_group)!!.text.isNotEmpty() || toast() != null } }
    private fun tags(id: String = "2001") = start(ChooseTagActivity::class.java, id)

    /**
     * Fills the add dialog's input and confirms it. Whether the add succeeds is checked by the
     * caller.
     */
    private fun add(a: Activity, name: String) {
        popup(a).v<EditText>(R.id.et_input).setText(name)
        popup(a).click(R.id.tv_ok)
    }

    /**
     * Uses a new FragmentActivity for each call and returns the fragment's binding once the name
     * view has text.
     */
    private fun info(id: String) = PatientInfoFragment().also { f ->
        f.arguments = bundleOf("patientId" to id)
        activity().supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        opened += f
        waitFor { f.binding.tvName.text.isNotEmpty() }
    }.binding


    @Test
    fun infoShowsPatientAndOpensChoosers() {
        // The joined fields come from one stub patient. The pair checks two grid images and one
        // supplement view, and the fragment also posts event 110 with "0".
        val b = info("2001")
        assertEquals("张三|男 | 56岁|慢病管理|高血压,重点随访|高血压|是|原发性高血压",
            text(b.tvName, b.tvGenderAge, b.tvGroupName, b.tvTagName, b.tvDisease, b.tvInputScale, b.tvDiseaseName))
        assertEquals(2 to 1, b.nineGrid.childCount to b.supplementLayout.childCount)
        assertTrue(events.contains("110=0"))
        b.ll2.performClick()
        val i = app.nextStartedActivity
        assertEquals(ChooseTagActivity::class.java.name + "2001", i.component!!.className + i.getStringExtra("patientId"))
    }

    /**
     * Native graphics give real text measurement, which whether a tag is shown cut depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tagTabsFallBackToDashRowsAndCutTagOpensFullText() {
        val b = info("2001")
        // A lambda, so the adapter's current data is re-read after every tab switch.
        val rows = { (b.recyclerView.adapter as BodyTagAdapter).data.map { "${it.title}:${it.tag}" } }
        assertEquals(listOf("血压:150/95mmHg", "心率:78次/分"), rows())
        b.tabLayout.getTabAt(2)!!.select()
        // Entries with no value are shown as "-".
        assertEquals(listOf("过敏史:-", "既往史:冠心病", "家族史:-", "用药史:-"), rows())
        b.tabLayout.getTabAt(1)!!.select()
        assertEquals(listOf("饮食习惯:口味偏咸", "饮食习惯:$long", "运动习惯:-", "睡眠质量:易醒", "烟酒习惯:-", "久坐习惯:-", "心理情绪:-"), rows())
        // Gives layout time to finish before checking the per-row marks: the short row hides its
        // mark and the cut row shows it.
        idle(300)
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), (0..1).map { row(b.recyclerView, it).v<View>(R.id.img_mark).visibility })
        row(b.recyclerView, 1).click(R.id.layout_info)
        assertEquals(long, popup(b.root.context as Activity).v<TextView>(R.id.tv_content).text)
        events.clear()
        // Event 111 makes the fragment reload, and the reload is done when a new 110 event
        // arrives. The data must not be duplicated, so the first row and one supplement remain.
        EventBus.getDefault().post(EventMessage(111, "")) // reload, as on resume
        waitFor { events.any { it.startsWith("110=") } }
        assertEquals("饮食习惯:口味偏咸" to 1, rows()[0] to b.supplementLayout.childCount)
    }

    /**
     * The fragment is removed before its reply arrives. blockingFirst issues the same request
     * directly so the stub has certainly answered, and the sleep-and-idle loop lets any late
     * callback run. The test passes only if nothing throws.
     */
    @Test
    fun replyAfterTheInfoIsClosedIsDroppedWithoutACrash() {
        val fm = activity().supportFragmentManager
        val f = PatientInfoFragment().apply { arguments = bundleOf("patientId" to "2001") }
        fm.beginTransaction().add(android.R.id.content, f).commitNow()
        fm.beginTransaction().remove(f).commitNow()
        api.getPatientInfo("2001").blockingFirst()
        repeat(10) { Thread.sleep(20); idle() }
        assertFalse(f.isAdded)
    }

    /**
     * An uncertified patient shows no group or tag and hides the image area. Tapping the tag row
     * only toasts and starts no activity.
     */
    @Test
    fun uncertifiedPatientOnlyToasts() {
        val b = info("2002")
        assertEquals("女 | |暂无分组|暂无标签", text(b.tvGenderAge, b.tvGroupName, b.tvTagName))
        assertEquals(View.GONE, b.imgLayout.visibility)
        b.ll2.performClick()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.patient_not_certified), toast())
        assertNull(app.nextStartedActivity)
    }

    /**
     * Ticking a default tag raises the selected count. Removing the first chip must also untick it
     * in the default list. The order saved on the server is checked as returned.
     */
    @Test
    fun tickKeepsChipsAndTitleInStepAndOkSaves() {
        val a = tags()
        val b = a.binding
        assertEquals("默认标签(3)|自定义标签(2)|已选择标签(2)", text(b.tvDefaultGroup, b.tvCustomGroup, b.tvSelectTitle))
        tick(b.recyclerViewDefault, 1)
        assertEquals("已选择标签(3)", b.tvSelectTitle.text)
        idle()
        row(b.recyclerSelected, 0).click(R.id.img_close)
        idle()
        assertEquals(listOf("重点随访", "糖尿病"), (b.recyclerSelected.adapter as TagSelectedAdapter).data.map { it.labelName })
        assertFalse(row(b.recyclerViewDefault, 0).v<CheckBox>(R.id.check_box).isChecked)
        b.tvOk.performClick()
        waitFor { a.isFinishing }
        assertEquals(listOf("糖尿病", "重点随访"), api.querySelectedLabel("2001").blockingFirst().body!!.filter { it.isSelected }.map { it.labelName })
    }

    /**
     * Unticking a row in the selected-tags popup and confirming drops that tag from the count and
     * from the default list.
     */
    @Test
    fun selectedDialogUntickDropsTag() {
        val a = tags()
        a.binding.imgArrow.performClick()
        idle()
        row(popup(a).findViewById(R.id.recycler_selected), 0).performClick()
        popup(a).click(R.id.ok)
        idle()
        assertEquals("已选择标签(1)", a.binding.tvSelectTitle.text)
        assertFalse(row(a.binding.recyclerViewDefault, 0).v<CheckBox>(R.id.check_box).isChecked)
    }

    /**
     * A new custom tag comes back already selected, and event 108 carries its name. A tick that
     * was not saved yet must survive the reload after the second add, bringing the count to five,
     * and OK saves all five.
     */
    @Test
    fun addedTagsComeBackTickedOnceAndUnsavedTicksStay() {
        val a = tags()
        a.binding.tvAddLabel.performClick()
        add(a, "失眠")
        waitFor { a.binding.tvCustomGroup.text == "自定义标签(3)" }
        assertTrue(events.contains("108=失眠"))
        assertEquals("已选择标签(3)", a.binding.tvSelectTitle.text)
        assertTrue(a.listSelf.last().isSelected)
        a.binding.tabLayout.getTabAt(1)!!.select()
        idle()
        tick(a.binding.recyclerViewSelf, 1) // 老病号, not saved yet
        a.binding.tvAddLabel.performClick()
        add(a, "头痛")
        waitFor { a.binding.tvCustomGroup.text == "自定义标签(4)" }
        assertEquals("已选择标签(5)", a.binding.tvSelectTitle.text)
        a.binding.tvOk.performClick()
        waitFor { a.isFinishing }
        assertEquals(listOf("高血压", "重点随访", "老病号", "失眠", "头痛"), api.querySelectedLabel("2001").blockingFirst().body!!.filter { it.isSelected }.map { it.labelName })
    }

    /**
     * With no tag selected, OK only toasts and the activity stays open. An unknown patient id
     * makes the load reply fail, and its message is toasted.
     */
    @Test
    fun noTagOrFailedReplyToasts() {
        val a = tags("2002")
        a.binding.tvOk.performClick()
        assertEquals("没有选择标签", toast())
        assertFalse(a.isFinishing)
        ShadowToast.reset()
        tags("9")
        assertEquals("患者不存在", toast())
    }

    /**
     * Only one group may be selected across both tabs: ticking a custom group clears the default
     * selections.
     */
    @Test
    fun oneGroupAcrossTabsAndOkSaves() {
        val a = start(ChooseGroupActivity::class.java)
        assertEquals("默认分组(2)|自定义分组(1)", text(a.binding.tvDefaultGroup, a.binding.tvCustomGroup))
        a.binding.tabLayout.getTabAt(1)!!.select()
        idle()
        tick(a.binding.recyclerViewSelf, 0)
        assertEquals(listOf(false, false, true), (a.listDefault + a.listSelf).map { it.isSelected })
        a.binding.tvOk.performClick()
        waitFor { a.isFinishing }
        assertEquals("术后随访", api.querySelectedGroup("2001").blockingFirst().body!!.single { it.isSelected }.groupName)
    }

    /**
     * After this tick no group is selected, so OK refuses with the same toast text the tag chooser
     * uses. A newly added group is appended to the custom list.
     */
    @Test
    fun noGroupToastsAndAddedGroupAppears() {
        val a = start(ChooseGroupActivity::class.java)
        tick(a.binding.recyclerViewDefault, 1)
        a.binding.tvOk.performClick()
        assertEquals("没有选择标签", toast())
        a.binding.tvAddGroup.performClick()
        add(a, "高危")
        waitFor { a.binding.tvCustomGroup.text == "自定义分组(2)" }
        assertEquals("高危", a.listSelf.last().groupName)
    }

    @Test
    fun cancelOrderNeedsReasonAndCancels() {
        val a = activity()
        // The dialog is given the order id 7001 and shown through XPopup on a bare activity.
        val d = CancelOrderDialog(a, 7001)
        XPopup.Builder(a).asCustom(d).show()
        val et = d.v<EditText>(R.id.editText)
        // Whitespace-only input counts as empty and is refused with a toast.
        et.setText("   ")
        d.click(R.id.btn_ok)
        assertEquals("请输入取消原因", toast())
        // The counter text for an over-long input is asserted exactly as shown.
        et.setText("x".repeat(25))
        assertEquals("3/20", d.v<TextView>(R.id.tv_count).text)
        et.setText("患者要求取消")
        d.click(R.id.btn_ok)
        // A successful cancel dismisses the dialog, detaching it from its parent.
        waitFor { d.parent == null }
        assertEquals("取消成功", toast())
    }

    /**
     * actionTime is formatted with the pattern the adapter parses when it groups rows by day.
     */
    private fun patient(id: Int, time: LocalDateTime, vararg labels: String) = PatientBean(id, "P$id", gender = "male", age = 50,
        phone = "138", actionTime = time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), labels = labels.toList())

    /**
     * The RecyclerView is made the content view of a fresh activity so it gets measured and laid
     * out. idle then lets the layout pass run.
     */
    private fun list(adapter: RecyclerView.Adapter<*>) = RecyclerView(activity()).also {
        it.layoutManager = LinearLayoutManager(it.context)
        it.adapter = adapter
        (it.context as Activity).setContentView(it)
        idle()
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun patientRowsShowDatesOnceInfoAndTags() {
        val now = LocalDateTime.now()
        val rv = list(AllPatientAdapter().apply {
            setNewInstance(mutableListOf(patient(1, now, "高血压", "随访"), patient(2, now), patient(3, now.minusDays(1)), patient(4, now.minusDays(9))))
        })
        // A hidden date view reads as "-". A row on the same day as the row above hides its date.
        val time = { i: Int -> row(rv, i).v<TextView>(R.id.tv_time).let { if (it.visibility == View.VISIBLE) it.text else "-" } }
        // Today and yesterday get words, the second row shares the first row's day, and a date
        // nine days back uses yyyy.MM.dd.
        assertEquals(listOf("今天", "-", "昨天", now.minusDays(9).format(DateTimeFormatter.ofPattern("yyyy.MM.dd"))), (0..3).map(time))
        assertEquals("男 | 50岁 | 138", row(rv, 0).v<TextView>(R.id.tv_info).text)
        assertEquals(2, row(rv, 0).v<ViewGroup>(R.id.flow_layout).childCount)
        assertEquals(View.GONE, row(rv, 1).v<View>(R.id.flow_layout).visibility)
    }

    /**
     * Each group's inner list starts hidden and toggles on its header click, independently of
     * other groups. A member row opens the Flutter home page with that patient's userId as an int.
     */
    @Test
    fun groupTogglesAndMemberOpensHome() {
        val now = LocalDateTime.now()
        val rv = list(AllPatientGroupAdapter().apply {
            setNewInstance(mutableListOf(PatientGroupBean("慢病", mutableListOf(patient(2001, now), patient(2002, now))), PatientGroupBean("术后", mutableListOf(patient(2003, now)))))
        })
        val inner = row(rv, 0).v<RecyclerView>(R.id.recyclerView)
        assertEquals("2", row(rv, 0).v<TextView>(R.id.tv_number).text)
        assertEquals(View.GONE, inner.visibility)
        row(rv, 0).click(R.id.layout_group)
        idle()
        assertEquals(View.VISIBLE, inner.visibility)
        row(inner, 1).performClick()
        val intent = app.nextStartedActivity
        assertEquals("doctor/homePageIndexPage", intent.getStringExtra(FlutterHost.ROUTE))
        assertEquals(mapOf("userId" to 2002), intent.getSerializableExtra(FlutterHost.PARAMS))
        row(rv, 1).click(R.id.layout_group)
        assertEquals(View.VISIBLE, row(rv, 1).v<View>(R.id.recyclerView).visibility)
        row(rv, 0).click(R.id.layout_group)
        assertEquals(View.GONE, inner.visibility)
    }
}
