/*
 * Hosts the four bottom-tab pages in one container and switches between them by showing and
 * hiding, so each page keeps its state while another is shown. After recreation, pages the
 * fragment manager already restored are picked back up by their "page$i" tags instead of being
 * added twice. An EventBus subscriber reacts to three message strings: it shows the doctor auth
 * dialog, jumps to the consultation room's patients tab, or sets the unread badge on tab 2. Both
 * onResume and select call pageVisible, so the workbench and the my page get onVisible whenever
 * they come into view while the screen is resumed. current starts at -1, so the first select(0)
 * never takes the reselect branch.
 */
package com.dalsatec.doctor.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.android.base.util.SpUtils
import com.dalsatec.boost.MessageEvent
import com.dalsatec.doctor.R
import com.dalsatec.doctor.ui.fragment.ConsultationRoomDoctorFragment
import com.dalsatec.doctor.ui.fragment.ConsultationRoomPatientFragment
import com.dalsatec.doctor.ui.fragment.DoctorMyFragment
import com.dalsatec.doctor.ui.fragment.MedicalCenterFragment
import com.dalsatec.doctor.ui.fragment.WorkbenchFragment
import com.dalsatec.doctor.viewmodel.MainViewModel
import com.dalsatec.doctor.widget.DoctorAuthDialog
import com.google.android.material.tabs.TabLayout
import com.kongzue.dialogx.DialogX
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/** The main screen: bottom tabs 0 workbench, 1 medical center, 2 consultation room, 3 my page. */
class MainActivity : AppCompatActivity() {
    /**
     * Shared with the workbench, which sets scrollTopStatus; select only reads it.
     */
    private val mainViewModel by viewModels<MainViewModel>()
    private lateinit var pages: List<Fragment>
    private lateinit var tabs: ViewGroup
    private lateinit var unreadBadge: Badge
    private var authDialog: DoctorAuthDialog? = null
    var current = -1
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DialogX.init(this)
        setContentView(R.layout.activity_main)
        // The freshly made fragments are dropped whenever a fragment with the same tag already
        // exists, which happens after a configuration change or process recreation.
        pages = listOf(WorkbenchFragment(), MedicalCenterFragment(), ConsultationRoomFragment(), DoctorMyFragment())
            .mapIndexed { i, f -> supportFragmentManager.findFragmentByTag("page$i") ?: f }
        tabs = findViewById(R.id.main_tabs)!!
        // Tab child i opens pages[i], so the order of the children in the layout must match the
        // order of the pages list.
        for (i in 0 until tabs.childCount) tabs.getChildAt(i).setOnClickListener { select(i) }
        // The badge sits on the third tab child, which is the consultation room.
        unreadBadge = QBadgeView(this).bindTarget(tabs.getChildAt(2))
        // Registered only after the badge and the pages exist, because the handlers use both;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this)
        // The consultation room is made at the start too, so its unread count reaches the badge at once.
        if (!pages[2].isAdded) supportFragmentManager.beginTransaction().add(R.id.main_container, pages[2], "page2").hide(pages[2]).commitNow()
        // current is not saved, so the screen always opens on the workbench, even after
        // recreation.
        select(0)
    }

    override fun onResume() {
        super.onResume()
        // current is already 0 or more here, because onCreate ran select(0) first.
        pageVisible()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** Shows page [i]; reselecting the workbench while it is scrolled up takes it back to the top. */
    fun select(i: Int) {
        // Reselecting a tab runs no transaction; only the workbench reacts, and only when its app
        // bar is collapsed.
        if (i == current) {
            if (i == 0 && mainViewModel.scrollTopStatus.value == true) (pages[0] as WorkbenchFragment).scrollToTop()
            return
        }
        // All four pages change in one transaction. Example: the first switch from 0 to 3 adds
        // pages[3] under the tag "page3" and hides pages[0] and pages[2], which onCreate added
        // hidden.
        val t = supportFragmentManager.beginTransaction()
        pages.forEachIndexed { j, f ->
            if (j == i) (if (f.isAdded) t.show(f) else t.add(R.id.main_container, f, "page$j")) else if (f.isAdded) t.hide(f)
        }
        // commitNow makes isAdded true before the next select and before pageVisible reads the
        // page.
        t.commitNow()
        current = i
        // The tab's selected look comes from isSelected on its child views, not from a tab widget.
        for (j in 0 until tabs.childCount) tabs.getChildAt(j).isSelected = j == i
        // During onCreate the screen is not yet resumed, so this is skipped and onResume makes the
        // single pageVisible call.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) pageVisible()
    }

    /**
     * Only the workbench and the my page have an onVisible hook; the other pages get nothing.
     */
    private fun pageVisible() = when (val page = pages[current]) {
        is WorkbenchFragment -> page.onVisible()
        is DoctorMyFragment -> page.onVisible()
        else -> Unit
    }

    /**
     * MAIN delivery means the fragment transactions and the badge are always touched on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Other message strings are ignored. For getTotalUnreadCount, event.value is parsed as an
        // integer, and a value that isn't a number sets the badge to 0.
        when (event.message) {
            "showDoctorAuthDialog" -> if (authDialog?.parent == null) {
                // While the previous auth dialog view is still attached to a parent, repeated
                // events do nothing. Otherwise the first-authentication flag is set before a new
                // dialog is built and shown.
                SpUtils.getInstance().putData("is_first_authentication", true)
                authDialog = DoctorAuthDialog(this).also { XPopup.Builder(this).asCustom(it).show() }
            }
            "selectTabBar2_0" -> {
                // selectTab does nothing while the room's view isn't created yet, because its tabs
                // are still null then.
                select(2)
                (pages[2] as ConsultationRoomFragment).selectTab(0)
            }
            "getTotalUnreadCount" -> unreadBadge.badgeNumber = event.value.toIntOrNull() ?: 0
        }
    }
}

/** Tab 2, the consultation room: inner tabs 0 patients and 1 doctors. */
class ConsultationRoomFragment : Fragment(R.layout.fragment_consultation_room) {
    /**
     * Stays null until onViewCreated, so selectTab is a no-op before that.
     */
    private var tabs: TabLayout? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rooms = listOf(ConsultationRoomPatientFragment(), ConsultationRoomDoctorFragment())
        // Both rooms are added and the doctors room is hidden, so the patients room shows first;
        // commit runs later, not immediately.
        childFragmentManager.beginTransaction().apply { rooms.forEach { add(R.id.room_container, it) } }.hide(rooms[1]).commit()
        tabs = view.findViewById<TabLayout>(R.id.room_tabs)!!.apply {
            // Tab positions index rooms: 0 is the patients room and 1 is the doctors room. The
            // first tab added is selected before the listener exists, so no transaction runs for
            // it.
            listOf("患者", "医生").forEach { addTab(newTab().setText(it)) }
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    childFragmentManager.beginTransaction().apply {
                        // Shows the room at the tapped position and hides the other one.
                        rooms.forEachIndexed { i, f -> if (i == tab.position) show(f) else hide(f) }
                    }.commit()
                }
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
    }

    /**
     * Selecting a different tab goes through onTabSelected and swaps the rooms; selecting the
     * current tab only reaches onTabReselected, which does nothing.
     */
    fun selectTab(i: Int) {
        tabs?.getTabAt(i)?.select()
    }
}
