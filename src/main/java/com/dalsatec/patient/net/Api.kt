package com.dalsatec.patient.net

import com.dalsatec.doctor.bean.AddOrder
import com.dalsatec.doctor.bean.AddOrderBody
import com.dalsatec.doctor.bean.DoctorBlackList
import com.dalsatec.patient.bean.ResBody
import io.reactivex.Observable
import retrofit2.http.*

/** The app server's endpoints (Retrofit, through HttpHelper). */
interface Api {
    // articles

    // workbench and my page

    // chat
    @GET("api/chat/patient/belong")
    fun isPatientBelongDoctor(@Query("userId") userId: String, @Query("patientId") patientId: String): Observable<ResBody<Boolean>>

    @GET("api/chat/patient/manage")
    fun isPatientInDoctorManage(@Query("userId") userId: String, @Query("patientId") patientId: String): Observable<ResBody<Boolean>>

    @POST("api/chat/patient/manage/add")
    fun addPatientToManage(@Query("patientId") patientId: String, @Query("userId") userId: String): Observable<ResBody<Any>>

    @POST("api/chat/patient/manage/remove")
    fun removePatientFromManage(@Query("patientId") patientId: String, @Query("userId") userId: String): Observable<ResBody<Any>>

    @GET("api/chat/blacklist")
    fun isPatientInDoctorBlackList(@Query("patientId") patientId: String): Observable<ResBody<DoctorBlackList>>

    @POST("api/chat/blacklist")
    fun setPatientBlackList(@Query("patientId") patientId: String, @Query("black") black: Boolean): Observable<ResBody<DoctorBlackList>>

    @GET("api/chat/manager/patient")
    fun isPatientInManager(@Query("patientId") patientId: String): Observable<ResBody<Boolean>>

    @POST("api/chat/order")
    fun addOrder(@Body order: AddOrder): Observable<ResBody<AddOrderBody>>

    @POST("api/chat/statistics/group")
    suspend fun openChatGroup(@Query("teamId") teamId: String): ResBody<Int>


    // patients

    // teams

    // liveness

}
