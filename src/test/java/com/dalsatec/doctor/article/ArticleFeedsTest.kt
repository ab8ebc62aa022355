/*
 * Tests the article screens against StubServer with doctor 1001 signed in. It covers the home feed
 * pager's paging, retry, refresh and follow tab, the like and favorite buttons, and taps that open
 * Flutter routes. It also covers the medical center's tabs and column sheet, a single column page,
 * and the patient circle screen. Fragments are hosted in bare activities, pages are found by the
 * tags ViewPager2 gives them, and every asynchronous expectation is polled through waitFor. Some
 * results are read straight from the server over OkHttp, bypassing the app.
 */
package com.dalsatec.doctor.article

import com.dalsatec.startServerAsDoctor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.dalsatec.doctor.R
import com.dalsatec.doctor.adapter.DoctorHomeViewPagerAdapter
import com.dalsatec.doctor.ui.MedicalCenterActivity
import com.dalsatec.doctor.ui.PatientCircleActivity
import com.dalsatec.doctor.ui.fragment.DoctorHomeViewPagerFragment
import com.dalsatec.doctor.ui.fragment.MedicalCenterChildViewPagerFragment
import com.dalsatec.doctor.ui.fragment.MedicalCenterFragment
import com.dalsatec.patient.adapter.ArticleItemAdapter
import com.dalsatec.patient.bean.enumeration.FollowEnum
import com.dalsatec.stub.flutter.FlutterHost
import com.dalsatec.stub.server.StubServer
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleFeedsTest {
    private lateinit var server: StubServer
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** The home feed as the workbench holds it: a pager on DoctorHomeViewPagerAdapter. */
    class Host : Fragment() {
        // The adapter is lazy, so it is first built inside onCreateView, when the fragment is
        // already attached and can own child pages.
        val adapter by lazy { DoctorHomeViewPagerAdapter(this, mutableListOf("推荐", "关注")) }
        // The fragment's whole view is the pager, so the host has no layout of its own.
        override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?) = ViewPager2(requireContext()).also { it.adapter = adapter }
    }

    @Before
    fun setUp() {
        server = startServerAsDoctor()
    }

    @After
    fun tearDown() = server.stop()

    /** The shared wait, longer, and a check that throws (a page not made yet) counts as not yet. */
    private fun waitFor(what: () -> Boolean) = com.dalsatec.waitFor(10000) { runCatching(what).getOrDefault(false) }

    private fun <F : Fragment> show(f: F): F {
        // commitNow adds the fragment synchronously, so its view exists when show returns.
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return f
    }

    /**
     * Each page's root view is its RecyclerView, and its adapter holds the loaded articles.
     */
    private fun list(page: Fragment) = page.view as RecyclerView
    private fun adapter(page: Fragment) = list(page).adapter as ArticleItemAdapter
    private fun ids(page: Fragment) = adapter(page).data.map { it.id }
    /**
     * ViewPager2 tags its page fragments with f followed by the item id, so pages are looked up by
     * position as f0, f1 and so on.
     */
    private fun page(host: Fragment, i: Int) = host.childFragmentManager.findFragmentByTag("f$i")!!
    private fun tabs(t: TabLayout) = (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() }
    /**
     * The home feed counts as loaded once the first page's adapter holds 10 articles.
     */
    private fun homeFeed() = show(Host()).also { h -> waitFor { ids(page(h, 0)).size == 10 } }
    /**
     * Reads a view from the first visible row, which after homeFeed is the newest article.
     */
    private fun row(page: Fragment, id: Int) = list(page).getChildAt(0).findViewById<View>(id)
    /**
     * Each call consumes one started activity, so successive calls read the routes in the order
     * they were opened.
     */
    private fun route() = app.nextStartedActivity.let { it.getStringExtra(FlutterHost.ROUTE) to it.getSerializableExtra(FlutterHost.PARAMS) }

    /**
     * Reads page 1 at size 1 straight from the server, giving the first article's JSON as stored
     * there rather than as the row shows it.
     */
    private fun firstOnServer(): JsonObject = JsonParser.parseString(OkHttpClient().newCall(
        Request.Builder().url(server.url() + "api/article/home?current=1&size=1").build()
    ).execute().body()!!.string()).asJsonObject["body"].asJsonObject["data"].asJsonArray[0].asJsonObject

    private fun click(root: View, text: String) = findText(root, text)!!.performClick()
    /**
     * A depth-first search for the first TextView whose text matches exactly.
     */
    private fun findText(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun homeFeedLoadsPage2AtTheEndThenReportsNoMoreRefreshesToPage1AndFollowTabShowsFollowedAuthors() {
        val host = homeFeed()
        val feed = page(host, 0)
        fun scrollToEnd() = list(feed).scrollToPosition(adapter(feed).itemCount - 1)
        // Scrolling to the last row triggers load-more; after page 2 the feed must hold 12
        // articles, newest first.
        waitFor { scrollToEnd(); ids(feed).size == 12 }
        assertEquals((12 downTo 1).toList(), ids(feed))
        // One more scroll to the end must finish with status End, because page 2 was the last
        // page.
        waitFor { scrollToEnd(); adapter(feed).loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        list(feed).scrollToPosition(0) // a pull to refresh starts at the top, so page 1 loads no page 2 behind it
        host.adapter.refreshFragment()
        // Refreshing reloads only page 1, which holds articles 12 down to 3.
        waitFor { ids(feed) == (12 downTo 3).toList() }
        (host.view as ViewPager2).setCurrentItem(1, false)
        // The follow tab lists only articles by followed authors, in feed order.
        waitFor { ids(page(host, 1)) == listOf(12, 11, 9, 7, 6, 4, 3, 1) }
        assertTrue(adapter(page(host, 1)).data.all { it.followEnum == FollowEnum.Followed })
        // Once the feed leaves the screen, its pages' observers go with their views.
        host.parentFragmentManager.beginTransaction().remove(host).commitNow()
        // articleList observers are tied to the page's view, so none may remain once the host is
        // removed.
        assertFalse((feed as DoctorHomeViewPagerFragment).viewModel.articleList.hasObservers())
    }

    @Test
    fun aLoadMoreThatFailsLoadsTheSamePageWhenTappedAgain() {
        val feed = page(homeFeed(), 0)
        // The port is kept so the server can be restarted at the address the app is already using.
        val port = java.net.URI(server.url()).port
        server.stop()
        // Position 10 is the load-more row after the ten loaded articles; scrolling there while
        // the server is down must end in Fail.
        waitFor { list(feed).scrollToPosition(10); adapter(feed).loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }
        server = StubServer.start(port)
        // Tapping the failed load-more row retries the same page 2, so the feed ends with all 12
        // articles.
        list(feed).findViewHolderForAdapterPosition(10)!!.itemView.performClick()
        waitFor { ids(feed) == (12 downTo 1).toList() }
    }

    @Test
    fun heartAndStarFlipTheStateAndMoveTheCountByOneOnTheServerAndTheRow() {
        val feed = page(homeFeed(), 0)
        // This is the adapter's own item object, and the waits read its fields, so the clicks must
        // update it in place.
        val article = adapter(feed).data[0]
        row(feed, R.id.img_heart).performClick()
        // Liking moves the count from 2 to 3, both in the row's text and on the server.
        waitFor { article.isLike && (row(feed, R.id.tv_like_count) as TextView).text == "3" }
        assertEquals(3, firstOnServer()["likeCount"].asInt)
        assertTrue(row(feed, R.id.img_heart).isSelected)
        row(feed, R.id.img_heart).performClick()
        // Unliking brings the count back to 2, and the server agrees.
        waitFor { !article.isLike && article.likeCount == 2 }
        assertEquals(2, firstOnServer()["likeCount"].asInt)
        row(feed, R.id.img_star).performClick()
        // Favoriting raises the favorite count by one, to 1.
        waitFor { article.isFavorite && article.favoriteCount == 1 }
        assertEquals(true, firstOnServer()["isFavorite"].asBoolean)
    }

    @Test
    fun tapsOnARowItsAuthorCircleAndForwardedArticleOpenTheirFlutterRoutes() {
        val feed = page(homeFeed(), 0)
        // Each tap starts one activity that carries a route and params, and they are read back in
        // tap order.
        list(feed).getChildAt(0).performClick()
        // For the row itself, only the route is compared.
        assertEquals("h5/forumDetail?id=12&type=doctor", route().first)
        row(feed, R.id.group_user).performClick()
        // Map equality compares contents, so a hashMapOf matches the params map whatever its
        // class.
        assertEquals("doctor/doctor_detail_page" to hashMapOf("doctorId" to 11), route())
        row(feed, R.id.quanzi_layout).performClick()
        assertEquals("doctor://p/circleDetailPage" to hashMapOf("circleId" to 21, "isIndexFlag" to true), route())
        row(feed, R.id.layout_forward).performClick()
        assertEquals("doctor://p/publicWebViewPage" to hashMapOf("url" to "h5/articleDetail?id=1&type=doctor"), route())
    }

    @Test
    fun medicalCenterShowsBannerAndRecommendedTabAndTheColumnSheetSavesMyColumnsAndRebuildsTabs() {
        val activity = Robolectric.buildActivity(MedicalCenterActivity::class.java).setup().get()
        val center = activity.supportFragmentManager.fragments[0] as MedicalCenterFragment
        // The tabs are the recommended tab followed by the doctor's saved columns, as fetched from
        // the server.
        waitFor { tabs(center.binding.tabLayout) == listOf("推荐", "高血压", "糖尿病") }
        assertEquals(View.VISIBLE, center.binding.banner.visibility)
        waitFor { ids(page(center, 0)) == listOf(8, 7, 6, 5, 4, 3, 2, 1) }
        val first = page(center, 0) as MedicalCenterChildViewPagerFragment
        center.binding.moreTopic.performClick()
        // The sheet is looked up lazily because it only exists after the tap above.
        val sheet by lazy { activity.supportFragmentManager.findFragmentByTag("LabelSelectionBottomDialogFragment")!! }
        waitFor { sheet.requireView().findViewById<ViewGroup>(R.id.more_container).childCount == 2 }
        // One column is added and another removed before saving.
        click(sheet.requireView(), "呼吸")
        click(sheet.requireView(), "高血压 ×")
        sheet.requireView().findViewById<View>(R.id.tv_ok).performClick()
        // Saving rebuilds the tabs in the new column order.
        waitFor { tabs(center.binding.tabLayout) == listOf("推荐", "糖尿病", "呼吸") }
        // The rebuild drops the old first page, and its observers must go with it.
        assertFalse(first.viewModel.loadMoreStatus.hasObservers())
        // The save reaches the server asynchronously, so the stored column ids are polled until
        // they match the new tab order.
        waitFor {
            JsonParser.parseString(OkHttpClient().newCall(Request.Builder().url(server.url() + "api/medical/column").build())
                .execute().body()!!.string()).asJsonObject["body"].asJsonObject["myColumn"].asJsonArray
                .map { it.asJsonObject["columnId"].asInt } == listOf(2, 4)
        }
    }

    @Test
    fun aColumnPageFetchesThatColumnsArticlesWhenItOpens() {
        // ARG_OBJECT carries the column id; the page fetches that column's articles on its own
        // when it opens.
        val page = show(MedicalCenterChildViewPagerFragment().apply { arguments = bundleOf(MedicalCenterChildViewPagerFragment.ARG_OBJECT to 2) })
        waitFor { ids(page) == listOf(8, 5, 2) }
        // After the one fetch, no further page may remain for this column.
        assertTrue(!page.viewModel.hasMore)
    }

    @Test
    fun patientCircleShowsTwoTabsSwapsHeaderAndBackIconAndPlusOpensPublish() {
        val circle = Robolectric.buildActivity(PatientCircleActivity::class.java).setup().get()
        assertEquals(listOf("患者社区", "话题热搜"), tabs(circle.binding.tabLayout))
        circle.binding.tabLayout.getTabAt(1)!!.select()
        // Selecting the second tab swaps the header image and the back icon; createdFromResId
        // shows which resource each drawable was built from.
        assertEquals(R.mipmap.bg_topic_main_head, shadowOf(circle.binding.headBg.drawable).createdFromResId)
        assertEquals(R.mipmap.ic_back_white, shadowOf(circle.binding.ivBack.drawable).createdFromResId)
        // The add button opens the publish page route.
        circle.binding.fabAdd.performClick()
        assertEquals("doctor://p/patientCirclePublishPage", route().first)
    }
}
