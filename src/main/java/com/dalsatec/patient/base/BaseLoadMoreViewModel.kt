package com.dalsatec.patient.base

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalsatec.patient.bean.PagesBody
import java.util.concurrent.Executor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** Paging state (page [current] of [size] items) and coroutines on the main thread for list view models. */
open class BaseLoadMoreViewModel : ViewModel() {
    var current = 1
    var size = 10
    var hasMore = true
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()

    private val scope = CoroutineScope(
        SupervisorJob() + Executor { Handler(Looper.getMainLooper()).post(it) }.asCoroutineDispatcher()
    )

    /** Runs [block]; any failure goes to [onError]. */
    fun launch(block: suspend CoroutineScope.() -> Unit, onError: suspend (Throwable) -> Unit = {}) =
        scope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                onError(e)
            }
        }

    inline fun <reified T> createRepository(): T = T::class.java.getDeclaredConstructor().newInstance()

    /** More pages exist while the pages up to [current] hold fewer items than the total. */
    fun checkHasMore(body: PagesBody<*>): Boolean {
        hasMore = current * size < body.total
        return hasMore
    }

    fun PagesBody<*>.checkHasMore(): Boolean = checkHasMore(this)

    override fun onCleared() = scope.cancel()
}
