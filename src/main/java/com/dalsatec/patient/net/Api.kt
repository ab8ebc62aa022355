package com.dalsatec.patient.net

import com.dalsatec.doctor.bean.*
import com.dalsatec.patient.bean.ResBody
import io.reactivex.Observable
import retrofit2.http.*

/** The app server's endpoints (Retrofit, through HttpHelper). */
interface Api {
    // articles

    // workbench and my page

    // chat

    // patients
    @GET("api/patient/info")
    fun getPatientInfo(@Query("patientId") patientId: String?): Observable<ResBody<PatientInfo>>

    @GET("api/patient/label")
    fun querySelectedLabel(@Query("patientId") patientId: String?): Observable<ResBody<List<TagBean>>>

    @POST("api/patient/label/change")
    fun changePatientLabel(@Body body: ChangeLabel): Observable<ResBody<Any>>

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

    @POST("api/order/patient/cancel")
    fun patientCancelOrder(@Body body: CancelOrder): Observable<ResBody<Any>>

    // teams

    // liveness

}
