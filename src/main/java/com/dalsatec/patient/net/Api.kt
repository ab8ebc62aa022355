package com.dalsatec.patient.net

import com.dalsatec.patient.bean.ResBody
import io.reactivex.Observable
import retrofit2.http.*

/** The app server's endpoints (Retrofit, through HttpHelper). */
interface Api {
    // articles
    @GET("api/article/home")
    suspend fun getDoctorHomeArticle(@Query("current") current: Int, @Query("size") size: Int): ResBody<com.dalsatec.patient.bean.PagesBody<com.dalsatec.patient.bean.ArticleData>>

    @GET("api/article/follow")
    suspend fun getDoctorHomeFollow(@Query("current") current: Int, @Query("size") size: Int): ResBody<com.dalsatec.patient.bean.PagesBody<com.dalsatec.patient.bean.ArticleData>>

    @GET("api/article/column")
    suspend fun getColumnArticleList(
        @Query("columnId") columnId: Int, @Query("type") type: String, @Query("current") current: Int, @Query("size") size: Int
    ): ResBody<com.dalsatec.patient.bean.PagesBody<com.dalsatec.patient.bean.ArticleData>>

    @GET("api/article/doctorCenter")
    suspend fun getDoctorCenterArticle(
        @Query("type") type: String, @Query("plateType") plateType: String, @Query("userId") userId: String,
        @Query("current") current: Int, @Query("size") size: Int
    ): ResBody<com.dalsatec.patient.bean.PagesBody<com.dalsatec.patient.bean.ArticleData>>

    @POST("api/article/like")
    suspend fun likeArticle(@Body body: com.dalsatec.patient.bean.ReqArticleLike): ResBody<Int>

    @POST("api/article/favorite")
    suspend fun favoriteArticle(@Body body: com.dalsatec.patient.bean.ReqFavoriteArticle): ResBody<Int>

    @GET("api/medical/banner")
    suspend fun getBannerList(): ResBody<com.dalsatec.patient.bean.PagesBody<com.dalsatec.doctor.bean.BannerBean>>

    @GET("api/medical/column")
    suspend fun getColumnLabels(): ResBody<com.dalsatec.doctor.bean.ColumnLabels>

    @POST("api/medical/column")
    suspend fun saveMyColumn(@Body body: com.dalsatec.doctor.bean.ColumnBody): ResBody<Any>

    // workbench and my page

    // chat

    // patients

    // teams

    // liveness
    @POST("api/live/detectWithIdCard")
    suspend fun liveDetectWithIdCard(@Body params: Map<String, String>): ResBody<com.dalsatec.util.live.LiveDetectResult>

}
