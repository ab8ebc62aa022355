/*
 * Loads one doctor-home feed a page at a time, keeps the rows gathered so far in LiveData, and
 * turns taps on a row into router navigation or like and favorite requests. refreshList sets the
 * inherited page counter to 1 and loadMore raises it before fetching. addAllItem then replaces the
 * list on page 1, appends on later pages and posts a load-more status. Like and favorite changes
 * edit the row objects in place and publish the tab and position through updateItemIndex, so the
 * view can redraw just that row.
 */
package com.dalsatec.doctor.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalsatec.boost.MyFlutterBoostRouter
import com.dalsatec.doctor.R
import com.dalsatec.doctor.repository.DoctorHomeRepository
import com.dalsatec.patient.base.BaseLoadMoreViewModel
import com.dalsatec.patient.base.LoadMoreStatus
import com.dalsatec.patient.bean.ArticleData
import com.dalsatec.patient.bean.ArticleType
import com.dalsatec.patient.bean.ReqArticleLike
import com.dalsatec.patient.bean.ReqFavoriteArticle
import com.dalsatec.patient.bean.enumeration.FollowEnum
import com.dalsatec.patient.constant.H5Constants
import com.dalsatec.patient.util.UserTypeUtil

class DoctorHomePagerViewModel(private val tabId: Int) : BaseLoadMoreViewModel() {

    private val homeRepository: DoctorHomeRepository by lazy { DoctorHomeRepository() }

    private var _articleList = MutableLiveData<List<ArticleData?>>()
    val articleList: LiveData<List<ArticleData?>>
        get() = _articleList

    fun getHomeArticleList() {
        // tabId picks the endpoint: 0 is the home article feed and 1 is the follow feed; any other
        // value makes this call do nothing.
        when (tabId) {
            0 -> launch({
                val homeArticlePage = homeRepository.getDoctorHomeArticle(size = size, current = current)
                // addAllItem posts a status from hasMore right after this, so that later post is
                // the last value observers get.
                if (!homeArticlePage.checkHasMore()) {
                    loadMoreStatus.postValue(LoadMoreStatus.NO_MORE)
                }
                addAllItem(homeArticlePage.data)
            }, {
                // A failed load-more takes the page counter back, so the next try asks for it again.
                if (current > 1) current -= 1
                loadMoreStatus.postValue(LoadMoreStatus.ERROR)
            })
            1 -> launch({
                val doctorHomeFollow = homeRepository.getDoctorHomeFollow(size = size, current = current)
                if (!doctorHomeFollow.checkHasMore()) {
                    loadMoreStatus.postValue(LoadMoreStatus.NO_MORE)
                }
                addAllItem(doctorHomeFollow.data)
            }, {
                if (current > 1) current -= 1
                loadMoreStatus.postValue(LoadMoreStatus.ERROR)
            })
        }
    }

    private fun addAllItem(dataList: List<ArticleData>) {
        // Page 1 replaces the list so a refresh drops old rows; later pages copy the current value
        // and append, and nothing is posted if the list has no value yet.
        if (current == 1) _articleList.postValue(dataList)
        else _articleList.value?.toMutableList()?.apply {
            addAll(dataList)
        }?.let { _articleList.postValue(it) }
        loadMoreStatus.postValue(if (hasMore) LoadMoreStatus.FINISHED else LoadMoreStatus.NO_MORE)
    }

    fun articleClicked(position: Int) {
        // get throws on a position outside the list; only a null entry is skipped.
        _articleList.value?.get(position)?.let {
            // Both branches append the login type as a query parameter; every type other than
            // Article opens the forum detail page.
            val openUrl = when (it.type) {
                ArticleType.Article -> H5Constants.h5ArticleDetail + it.id + "&type=${UserTypeUtil.getLoginType()}"
                else -> H5Constants.h5ForumDetail + it.id + "&type=${UserTypeUtil.getLoginType()}"
            }
            MyFlutterBoostRouter.openScheme(openUrl, null, true)
        }
    }

    fun articleItemClicked(view: View, position: Int) {
        val item = _articleList.value?.get(position)
        when (view.id) {
            R.id.group_user -> {
                item?.let {
                    val paramsMap = mapOf("doctorId" to it.authorId)
                    // Nothing opens when author is null; the status "Adopt_Manager" picks the
                    // manager page, and any other status picks the doctor page.
                    if (item.author != null) {
                        if (item.author?.status == "Adopt_Manager") {
                            //route 管理员详情页面
                            MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/manager_detail_page", paramsMap)
                        } else {
                            //route 医生详情页面
                            MyFlutterBoostRouter.openOptionsWithDoctorAuth("doctor/doctor_detail_page", paramsMap)
                        }
                    }
                }
            }
            R.id.layout_forward -> {
                item?.articleSimpleInfo?.let {
                    // The forwarded article's id, not the row's own id, builds the URL, which
                    // opens in a web view whose scheme is the login type.
                    val paramsMap = mapOf("url" to H5Constants.h5ArticleDetail.plus(it.id).plus("&type=${UserTypeUtil.getLoginType()}"))
                    MyFlutterBoostRouter.openScheme(UserTypeUtil.getLoginType() + "://p/publicWebViewPage", paramsMap, true)
                }
            }
            R.id.img_heart -> doLike(position)
            R.id.img_star -> doFavorite(position)
            R.id.quanzi_layout -> {
                item!!.let {
                    // A missing circleId is sent as 0.
                    val paramsMap = mapOf("circleId" to (it.circleId?.toInt() ?: 0), "isIndexFlag" to true)
                    MyFlutterBoostRouter.openScheme("doctor://p/circleDetailPage", paramsMap)
                }
            }
        }
    }

    private fun doLike(position: Int) {
        launch({
            val item = _articleList.value?.get(position)
            // The request asks for the opposite of the current flag, and a null row sends id 0;
            // for example, isLike false sends true, and on success likeCount goes up by 1.
            val curLike = item?.isLike ?: false
            val reqArticleLike = ReqArticleLike(item?.id ?: 0, !curLike)
            // A false result or a failure leaves the row unchanged and posts no status.
            val isLikeSuccess = homeRepository.doLikeFlag(reqArticleLike)
            if (isLikeSuccess) {
                updateItem(position, like = !curLike)
            }
        }, { })
    }

    private fun doFavorite(position: Int) {
        launch({
            val item = _articleList.value?.get(position)
            val curFavorite = item?.isFavorite ?: false
            // The flag comes first and the id second here, the reverse of the like request.
            val reqFavorite = ReqFavoriteArticle(!curFavorite, item?.id ?: 0)
            val isCollectSuccess = homeRepository.doCollectFlag(reqFavorite)
            if (isCollectSuccess) updateItem(position, favorite = !curFavorite)
        }, { })
    }

    private val _updateItemIndex = MutableLiveData<Pair<Int, Int>>()
    val updateItemIndex: LiveData<Pair<Int, Int>>
        get() = _updateItemIndex

    private fun updateItem(
        position: Int,
        like: Boolean? = null,
        followEnum: FollowEnum? = null,
        favorite: Boolean? = null
    ) {
        // Rows are changed in place and the list is not posted again, so articleList observers are
        // not told; for example, like true turns likeCount 4 into 5.
        _articleList.value?.get(position)?.let { item ->
            like?.let {
                item.isLike = like
                item.likeCount += if(like) 1 else -1
            }
            followEnum?.let {
                item.followEnum = followEnum
            }
           favorite?.let {
               item.isFavorite = favorite
               item.favoriteCount += if (favorite) 1 else -1
           }
        }
        // Posted even when the row at position is null, so observers may redraw an unchanged row.
        _updateItemIndex.postValue(Pair(tabId, position))
    }

    fun refreshList() {
        current = 1
        getHomeArticleList()
    }

    fun loadMore() {
        // When no more pages are left, the page counter stays put and NO_MORE is posted again.
        if (hasMore) {
            current += 1
            getHomeArticleList()
        } else {
            loadMoreStatus.postValue(LoadMoreStatus.NO_MORE)
        }
    }
}
