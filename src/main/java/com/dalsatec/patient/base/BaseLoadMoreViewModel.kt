/*
 * Holds shared paging state for list view models: the page number, page size and whether more
 * pages exist. It adds a launch helper that routes failures to a callback instead of crashing, and
 * checkHasMore, which derives hasMore from a page's total.
 */
package com.dalsatec.patient.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalsatec.patient.bean.PagesBody
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Paging state (page [current] of [size] items) and coroutines on the main thread for list view models. */
open class BaseLoadMoreViewModel : ViewModel() {
    /**
     * Page numbers start at 1.
     */
    var current = 1
    var size = 10
    var hasMore = true
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()

    /** Runs [block]; any failure goes to [onError]. */
    fun launch(block: suspend CoroutineScope.() -> Unit, onError: suspend (Throwable) -> Unit = {}) =
        viewModelScope.launch {
            // Runs in viewModelScope, so the block runs on the main thread and is cancelled with
            // the view model.
            try {
                block()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancelled coroutines stop instead of reaching
                // onError.
                throw e
            } catch (e: Throwable) {
                // Any other failure goes to onError, which does nothing by default.
                onError(e)
            }
        }

    /**
     * Builds the repository by reflection, so T needs a no-argument constructor.
     */
    inline fun <reified T> createRepository(): T = T::class.java.getDeclaredConstructor().newInstance()

    /** More pages exist while the pages up to [current] hold fewer items than the total. */
    fun checkHasMore(body: PagesBody<*>): Boolean {
        // Example with size 10 and a total of 25: at current 2, 20 < 25 gives true; at current 3,
        // 30 < 25 gives false. A total of 0 always gives false.
        hasMore = current * size < body.total
        return hasMore
    }

    /**
     * The extension compiles to the same JVM signature as the member above, so it needs a
     * different JVM name.
     */
    @JvmName("pageHasMore")
    fun PagesBody<*>.checkHasMore(): Boolean = checkHasMore(this)
}
