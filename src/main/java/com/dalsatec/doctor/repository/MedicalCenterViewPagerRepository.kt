/*
 * Medical center calls against the app server's Api, fetched through a getter on each use.
 * Article, banner and column reads use bodyOrThrow from DoctorHomeRepository, so a failed reply or
 * a null body throws IllegalStateException with the server message. Like, favourite and column
 * saving return only whether the reply reports success.
 */
package com.dalsatec.doctor.repository

import com.android.base.net.retrofit.HttpHelper
import com.dalsatec.doctor.bean.ColumnBody
import com.dalsatec.patient.bean.ReqArticleLike
import com.dalsatec.patient.bean.ReqFavoriteArticle
import com.dalsatec.patient.net.Api

/** The medical center: column and recommended articles, banners, columns, likes and favourites. */
class MedicalCenterViewPagerRepository {
    private val api get() = HttpHelper.getInstance().getService(Api::class.java)

    /**
     * Parameters go to the Api in the same order they arrive.
     */
    suspend fun getColumnArticleList(columnId: Int, type: String, current: Int, size: Int) =
        api.getColumnArticleList(columnId, type, current, size).bodyOrThrow()

    suspend fun getDoctorCenterArticle(type: String, plateType: String, userId: String, current: Int, size: Int) =
        api.getDoctorCenterArticle(type, plateType, userId, current, size).bodyOrThrow()

    suspend fun doLikeFlag(req: ReqArticleLike): Boolean = api.likeArticle(req).isSuccess()

    suspend fun doCollectFlag(req: ReqFavoriteArticle): Boolean = api.favoriteArticle(req).isSuccess()

    suspend fun getBannerList() = api.getBannerList().bodyOrThrow()

    suspend fun getColumnLabels() = api.getColumnLabels().bodyOrThrow()

    suspend fun saveMyColumn(body: ColumnBody): Boolean = api.saveMyColumn(body).isSuccess()
}
