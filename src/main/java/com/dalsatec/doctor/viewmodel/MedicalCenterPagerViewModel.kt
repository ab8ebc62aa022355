/*
 * Loads pages of articles for one tab of a medical-center pager into a LiveData list, and turns
 * taps on a row into navigation or like and favorite toggles. The constructor's tabId picks the
 * source for every fetch: 0 asks for the recommended feed, and any other value is sent as a column
 * id. refreshList sets the page counter to 1 and loadMore raises it before fetching. addAllItem
 * then replaces the list or appends to it. Like and favorite changes edit the loaded item and then
 * post a (tabId, position) pair on a second LiveData, so the view can redraw that one row.
 */
package com.dalsatec.doctor.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalsatec.boost.MyFlutterBoostRouter
import com.dalsatec.doctor.R
import com.dalsatec.doctor.repository.MedicalCenterViewPagerRepository
import com.dalsatec.patient.base.BaseLoadMoreViewModel
import com.dalsatec.patient.base.LoadMoreStatus
import com.dalsatec.patient.bean.ArticleData
import com.dalsatec.patient.bean.ReqArticleLike
import com.dalsatec.patient.bean.ReqFavoriteArticle
import com.dalsatec.patient.bean.enumeration.FollowEnum
import com.dalsatec.patient.constant.H5Constants
import com.dalsatec.patient.util.AccountManager
import com.dalsatec.patient.util.UserTypeUtil

/**
 * tabId never changes after construction, and getArticle, refreshList and loadMore all branch on
 * it the same way.
 */
class MedicalCenterPagerViewModel(private val tabId: Int) : BaseLoadMoreViewModel() {
    private val repository by lazy {
        createRepository<MedicalCenterViewPagerRepository>()
    }
    private val _articleLiveData = MutableLiveData<List<ArticleData>>()
    /**
     * The tabId in these pairs is the one passed to articleItemClicked, which need not equal the
     * constructor's tabId.
     */
    private val _updateItemIndex = MutableLiveData<Pair<Int, Int>>()

    /**
     * Starts an async fetch of whatever page current holds and returns the LiveData at once.
     * Results arrive later through postValue.
     */
    fun getArticle(): LiveData<List<ArticleData>> {
        // Tab 0 is the recommended feed, other tabs are column ids
        when (tabId) {
            0 -> {
                getRecommendArticle()
            }
            else -> {
                getPublisherArticleByDisease(columnId = tabId)
            }
        }
        return _articleLiveData
    }

    private fun getPublisherArticleByDisease(type: String = "Doctor_center", columnId: Int) {
        launch({
            val body =
                repository.getColumnArticleList(columnId, type, current, size)
            // Even when there is no further page, the items just received are still added below.
            if (!checkHasMore(body)) {
                loadMoreStatus.postValue(LoadMoreStatus.NO_MORE)
            }
            addAllItem(body.data)
        }, {
            // A failed load-more takes the page counter back, so the next try asks for it again.
            if (current > 1) current--
            loadMoreStatus.postValue(LoadMoreStatus.ERROR)
        })
    }

    private fun getRecommendArticle(
        type: String = "Recommend",
        plateType: String = "DoctorMedical",
        userId: String = AccountManager.getInstance().userId
    ) {
        launch({
            val body = repository.getDoctorCenterArticle(
                type,
                plateType, userId, current, size
            )
            if (!checkHasMore(body)) {
                loadMoreStatus.postValue(LoadMoreStatus.NO_MORE)
            }
            addAllItem(body.data)
        }, {
            if (current > 1) current--
            loadMoreStatus.postValue(LoadMoreStatus.ERROR)
        })
    }

    /**
     * Page 1 replaces the list and later pages append to its current value. With page 1 holding 10
     * items and page 2 holding 10, the list ends at 20 rows. If the list has no value when a later
     * page arrives, data is null and the page is not posted.
     */
    private fun addAllItem(dataList: List<ArticleData>) {
        if (current == 1) {
            _articleLiveData.postValue(dataList)
        } else {
            val data = _articleLiveData.value?.toMutableList()
            data?.addAll(dataList)
            if (data != null) {
                _articleLiveData.postValue(data)
            }
        }
        // The last status this page posts: NO_MORE when the caller found no further page, else
        // FINISHED.
        loadMoreStatus.postValue(if (hasMore) LoadMoreStatus.FINISHED else LoadMoreStatus.NO_MORE)
    }

    fun articleItemClicked(tabId: Int, view: View, position: Int) {
        // The position indexes the list as last delivered. If the list has no value, data is null
        // and the author branch does nothing.
        val data = _articleLiveData.value?.get(position)
        when (view.id) {
            R.id.group_user -> {
                data?.let {
                    val param = mapOf(
                        "doctorId" to data.authorId
                    )
                    if (data.author != null) {
                        // An author whose status is "Adopt_Manager" opens the manager page and any
                        // other author opens the doctor page. With no author, nothing opens.
                        if (data.author?.status == "Adopt_Manager") {
                            MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                                "doctor/manager_detail_page",
                                param
                            )
                        } else {
                            MyFlutterBoostRouter.openOptionsWithDoctorAuth(
                                "doctor/doctor_detail_page",
                                param
                            )
                        }
                    }
                }
            }
            R.id.img_star -> {
                doFavorite(tabId, position)
            }
            R.id.img_heart -> {
                doLike(tabId, position)
            }
            R.id.quanzi_layout -> {
                val circleId = _articleLiveData.value?.get(position)?.circleId
                // A null circleId is sent to the circle page as 0.
                val circleIdInt = circleId?.toInt() ?: 0
                val param = mapOf(
                    "circleId" to circleIdInt,
                    "isIndexFlag" to true
                )
                MyFlutterBoostRouter.openScheme(
                    "doctor://p/circleDetailPage",
                    param
                )
            }
        }
    }

    private fun doLike(tabId: Int, position: Int) {
        launch({
            // With no list loaded, the block returns and sends no request. The flag is flipped
            // from its current value, and a null isLike counts as false, so it sends true.
            val data = _articleLiveData.value?.get(position) ?: return@launch
            val articleId = data.id
            val currentLikeFlag = data.isLike ?: false
            val newLikeFlag = !currentLikeFlag
            // The row changes only when the repository returns true. The error handler is empty,
            // so a failed request leaves the row as it was.
            if (repository.doLikeFlag(
                    ReqArticleLike(articleId, newLikeFlag)
                )
            ) {
                updateItem(tabId, position, like = newLikeFlag)
            }
        }, { })
    }

    private fun doFavorite(tabId: Int, position: Int) {
        launch({
            val data = _articleLiveData.value?.get(position)
            // With no item at position, the request still goes out, with article id 0 and flag
            // true.
            val articleId = data?.id ?: 0
            val currentCollectFlag = data?.isFavorite ?: false
            val newCollectFlag = !currentCollectFlag
            if (repository.doCollectFlag(
                    ReqFavoriteArticle(
                        newCollectFlag,
                        articleId
                    )
                )
            ) {
                updateItem(tabId,position, favorite = newCollectFlag)
            }
        }, { })
    }

    fun getUpdateItemIndex(): LiveData<Pair<Int, Int>> {
        return _updateItemIndex
    }

    private fun updateItem(
        tabId: Int,
        position: Int,
        like: Boolean? = null,
        follow: FollowEnum? = null,
        favorite: Boolean? = null
    ) {
        val data = _articleLiveData.value?.get(position)
        // Changes the item in place rather than posting a new list. Observers of the list are not
        // notified. Only the (tabId, index) pair below tells them which row to redraw.
        data?.run {
            if (like != null) {
                isLike = like
                // The count moves by one in the direction of the new flag. A likeCount of 5
                // becomes 6 on like, and unliking takes it back to 5.
                likeCount += if (like) 1 else -1
            }
            if (follow != null) {
                followEnum = follow
            }
            if (favorite != null) {
                isFavorite = favorite
                favoriteCount += if (favorite) 1 else -1
            }

        }
        // The pair is posted even when there was no item at position to change.
        _updateItemIndex.postValue(Pair(tabId, position))
    }
    fun articleClicked(position: Int) {
        _articleLiveData.value?.get(position)?.let {
            // The detail address is h5ArticleDetail followed directly by the article id, then
            // "&type=" and the login type.
            MyFlutterBoostRouter.openScheme(H5Constants.h5ArticleDetail + it.id+"&type="+UserTypeUtil.getLoginType(), null, true)
        }
    }

    fun refreshList() {
        // Setting current back to 1 makes addAllItem replace the list instead of appending.
        current = 1
        when (tabId) {
            0 -> {
                getRecommendArticle()
            }
            else -> {
                getPublisherArticleByDisease(columnId = tabId)
            }
        }
    }

    fun loadMore() {
        if (hasMore) {
            // The counter rises before the fetch, so a second-page request runs with current equal
            // to 2 and its items are appended.
            current++
            when (tabId) {
                0 -> {
                    getRecommendArticle()
                }
                else -> {
                    getPublisherArticleByDisease(columnId = tabId)
                }
            }
        } else {
            // When hasMore is false no request is made, and NO_MORE is posted again.
            loadMoreStatus.postValue(LoadMoreStatus.NO_MORE)
        }
    }
}
