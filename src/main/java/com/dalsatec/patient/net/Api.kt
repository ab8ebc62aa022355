/*
 * Declares the server endpoints as a Retrofit interface; ActionDialog gets the implementation from
 * HttpHelper with getService. Suspend methods return the decoded ResBody and throw on network or
 * HTTP failure, so callers wrap them in try/catch inside a coroutine. Methods returning Observable
 * send nothing until subscribed. Every path is relative and resolves against the base URL the
 * service was built with.
 */
package com.dalsatec.patient.net

import com.dalsatec.doctor.bean.*
import com.dalsatec.patient.bean.ResBody
import io.reactivex.Observable
import retrofit2.http.*

/** The app server's endpoints (Retrofit, through HttpHelper). */
interface Api {
    // articles
    @GET("api/article/home")
    suspend fun getDoctorHomeArticle(@Query("current") current: Int, @Query("size") size: Int): ResBody<com.dalsatec.patient.bean.PagesBody<com.dalsatec.patient.bean.ArticleData>>

    // Paged like the home list. current and size are sent as query parameters, so current 2 and
    // size 10 append ?current=2&size=10, and the reply wraps that one page in PagesBody.
    @GET("api/article/follow")
    suspend fun getDoctorHomeFollow(@Query("current") current: Int, @Query("size") size: Int): ResBody<com.dalsatec.patient.bean.PagesBody<com.dalsatec.patient.bean.ArticleData>>

    // All four arguments become query parameters. Each has a non-null Kotlin type, so none can be
    // left out.
    @GET("api/article/column")
    suspend fun getColumnArticleList(
        @Query("columnId") columnId: Int, @Query("type") type: String, @Query("current") current: Int, @Query("size") size: Int
    ): ResBody<com.dalsatec.patient.bean.PagesBody<com.dalsatec.patient.bean.ArticleData>>

    @GET("api/article/doctorCenter")
    suspend fun getDoctorCenterArticle(
        @Query("type") type: String, @Query("plateType") plateType: String, @Query("userId") userId: String,
        @Query("current") current: Int, @Query("size") size: Int
    ): ResBody<com.dalsatec.patient.bean.PagesBody<com.dalsatec.patient.bean.ArticleData>>

    // The request object is serialized into the body by the service's converter; the reply carries
    // an Int in ResBody.
    @POST("api/article/like")
    suspend fun likeArticle(@Body body: com.dalsatec.patient.bean.ReqArticleLike): ResBody<Int>

    @POST("api/article/favorite")
    suspend fun favoriteArticle(@Body body: com.dalsatec.patient.bean.ReqFavoriteArticle): ResBody<Int>

    @GET("api/medical/banner")
    suspend fun getBannerList(): ResBody<com.dalsatec.patient.bean.PagesBody<com.dalsatec.doctor.bean.BannerBean>>

    @GET("api/medical/column")
    suspend fun getColumnLabels(): ResBody<com.dalsatec.doctor.bean.ColumnLabels>

    // Same path as getColumnLabels, but POST. The HTTP method, not the path, separates saving from
    // reading.
    @POST("api/medical/column")
    suspend fun saveMyColumn(@Body body: com.dalsatec.doctor.bean.ColumnBody): ResBody<Any>

    // workbench and my page
    @GET("api/doctor/information")
    suspend fun getDoctorInformation(@Query("doctorId") doctorId: String): ResBody<com.dalsatec.patient.bean.UserInfo>

    // The workbench calls take the doctor id as a string query parameter, such as the string
    // AccountManager.getUserId builds from the numeric id.
    @GET("api/doctor/menuFunction")
    suspend fun getMenuFunction(@Query("doctorId") doctorId: String): ResBody<List<com.dalsatec.doctor.bean.CommonFunction>>

    @GET("api/doctor/todayPatientAndAdmissions")
    suspend fun getTodayPatientAndAdmissions(@Query("doctorId") doctorId: String): ResBody<com.dalsatec.doctor.bean.TodayPatientAndAdmissions>

    @GET("api/doctor/authUsers")
    suspend fun getAuthUsers(@Query("doctorId") doctorId: String): ResBody<List<com.dalsatec.patient.bean.UserInfo>>

    @GET("api/doctor/personalInfo")
    suspend fun getPersonalInfoDoctor(@Query("doctorId") doctorId: String): ResBody<com.dalsatec.patient.bean.UserInfo>

    // chat
    @GET("api/chat/patient/belong")
    fun isPatientBelongDoctor(@Query("userId") userId: String, @Query("patientId") patientId: String): Observable<ResBody<Boolean>>

    // Unlike the suspend calls, these return cold Observables. No request goes out until a caller
    // subscribes, and each new subscription sends it again.
    @GET("api/chat/patient/manage")
    fun isPatientInDoctorManage(@Query("userId") userId: String, @Query("patientId") patientId: String): Observable<ResBody<Boolean>>

    // Here patientId comes first, the reverse of the two checks above. Both ids are strings, so
    // named arguments keep them from being swapped.
    @POST("api/chat/patient/manage/add")
    fun addPatientToManage(@Query("patientId") patientId: String, @Query("userId") userId: String): Observable<ResBody<Any>>

    @POST("api/chat/patient/manage/remove")
    fun removePatientFromManage(@Query("patientId") patientId: String, @Query("userId") userId: String): Observable<ResBody<Any>>

    @GET("api/chat/blacklist")
    fun isPatientInDoctorBlackList(@Query("patientId") patientId: String): Observable<ResBody<DoctorBlackList>>

    // Same path as the blacklist query, told apart by POST; black is sent as the query text true
    // or false.
    @POST("api/chat/blacklist")
    fun setPatientBlackList(@Query("patientId") patientId: String, @Query("black") black: Boolean): Observable<ResBody<DoctorBlackList>>

    @GET("api/chat/manager/patient")
    fun isPatientInManager(@Query("patientId") patientId: String): Observable<ResBody<Boolean>>

    @POST("api/chat/order")
    fun addOrder(@Body order: AddOrder): Observable<ResBody<AddOrderBody>>

    // This is a suspend call even though it sits among the Observable chat calls, so it must run
    // inside a coroutine.
    @POST("api/chat/statistics/group")
    suspend fun openChatGroup(@Query("teamId") teamId: String): ResBody<Int>


    // patients
    @GET("api/patient/info")
    fun getPatientInfo(@Query("patientId") patientId: String?): Observable<ResBody<PatientInfo>>

    // patientId is nullable on these patient calls. Retrofit leaves out a @Query whose value is
    // null, so a null id sends the request with no patientId at all.
    @GET("api/patient/label")
    fun querySelectedLabel(@Query("patientId") patientId: String?): Observable<ResBody<List<TagBean>>>

    @POST("api/patient/label/change")
    fun changePatientLabel(@Body body: ChangeLabel): Observable<ResBody<Any>>

    // The map's entries become the fields of the request body; the reply carries the created
    // TagBean.
    @POST("api/patient/label/add")
    suspend fun addLabel(@Body body: Map<String, String>): ResBody<TagBean>

    @GET("api/patient/group")
    fun querySelectedGroup(@Query("patientId") patientId: String?): Observable<ResBody<List<GroupBean>>>

    @POST("api/patient/group/change")
    fun changePatientGroup(@Body body: ChangeGroup): Observable<ResBody<Any>>

    @POST("api/patient/group/add")
    suspend fun addGroup(@Body body: Map<String, String>): ResBody<GroupBean>

    @POST("api/order/cancel")
    fun cancelOrder(@Body body: CancelOrder): Observable<ResBody<Any>>

    // Takes the same body type as cancelOrder but uses a separate path, so the method chosen
    // decides which cancel the server receives.
    @POST("api/order/patient/cancel")
    fun patientCancelOrder(@Body body: CancelOrder): Observable<ResBody<Any>>

    // teams
    @GET("api/team/members")
    suspend fun getTeamMembers(@Query("tid") tid: String): ResBody<List<com.dalsatec.doctor.bean.GroupMemberBean>>

    // The team calls mix both styles: getTeamMembers and the calls below suspend, while
    // removeMember and setNotify return Observables.
    @POST("api/team/member/remove")
    fun removeMember(@Body body: com.dalsatec.doctor.bean.RemoveMember): Observable<ResBody<Any>>

    @POST("api/team/notify")
    fun setNotify(@Body body: com.dalsatec.patient.bean.TeamNotifyBody): Observable<ResBody<Any>>

    /** {tid, accid}: a member leaves the team. */
    @POST("api/team/quit")
    suspend fun quitTeam(@Body body: Map<String, String>): ResBody<Any>

    /** {tid, owner}: the creator disbands the team. */
    @POST("api/team/disband")
    suspend fun disbandTeam(@Body body: Map<String, String>): ResBody<Any>

    /** {tid, accid, name or icon}: the creator renames the team or changes its icon. */
    @POST("api/team/update")
    suspend fun updateTeamInfo(@Body body: Map<String, String>): ResBody<Any>

    // liveness
    @POST("api/live/detectWithIdCard")
    suspend fun liveDetectWithIdCard(@Body params: Map<String, String>): ResBody<com.dalsatec.util.live.LiveDetectResult>

}
