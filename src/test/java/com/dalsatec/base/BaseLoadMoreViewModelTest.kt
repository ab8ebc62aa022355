/*
 * Exercises BaseLoadMoreViewModel with a 25-item in-memory repository. A view model appends each
 * loaded page and reports NO_MORE or ERROR, and the tests set the page number and drain the main
 * looper between loads.
 */
package com.dalsatec.base

import android.os.Looper
import com.dalsatec.patient.base.BaseLoadMoreViewModel
import com.dalsatec.patient.base.LoadMoreStatus
import com.dalsatec.patient.bean.PagesBody
import kotlinx.coroutines.yield
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

class PageRepository {
    /** 25 items; pages past the third fail. */
    suspend fun page(current: Int, size: Int): PagesBody<Int> {
        yield()
        check(current <= 3) { "no page $current" }
        // For page p, (p - 1) * size items are dropped and size taken. For example, at size 10,
        // page 3 drops 20 items and yields 21..25.
        return PagesBody((1..25).drop((current - 1) * size).take(size), 25, current, size)
    }
}

class PagerViewModel : BaseLoadMoreViewModel() {
    private val repository = createRepository<PageRepository>()
    val items = mutableListOf<Int>()

    fun load() = launch({
        val page = repository.page(current, size)
        if (!page.checkHasMore()) loadMoreStatus.postValue(LoadMoreStatus.NO_MORE)
        // Items are appended only after the page returns, so a failed page adds nothing.
        items += page.data
    }, { loadMoreStatus.postValue(LoadMoreStatus.ERROR) })
}

@RunWith(RobolectricTestRunner::class)
class BaseLoadMoreViewModelTest {
    private fun PagerViewModel.loadPage(page: Int) {
        current = page
        load()
        // Idling the main looper lets the launched load and its postValue calls complete before
        // the asserts run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pagesLoadUntilTheTotalIsReached() {
        val vm = PagerViewModel()
        vm.loadPage(1)
        assertTrue(vm.hasMore)
        vm.loadPage(2)
        assertTrue(vm.hasMore)
        vm.loadPage(3)
        assertFalse(vm.hasMore)
        assertEquals((1..25).toList(), vm.items)
        assertEquals(LoadMoreStatus.NO_MORE, vm.loadMoreStatus.value)
    }

    @Test
    fun aFailingPageReportsAnError() {
        val vm = PagerViewModel()
        // Page 4 fails its check before returning data, so only the error handler runs and items
        // stays empty.
        vm.loadPage(4)
        assertEquals(LoadMoreStatus.ERROR, vm.loadMoreStatus.value)
        assertTrue(vm.items.isEmpty())
    }
}
