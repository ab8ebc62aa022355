package com.dalsatec.patient.net

import com.dalsatec.patient.bean.ResBody
import io.reactivex.Observable
import retrofit2.http.*

/** The app server's endpoints (Retrofit, through HttpHelper). */
interface Api {
    // articles

    // workbench and my page
    @GET("api/doctor/information")
    suspend fun getDoctorInformation(@Query("doctorId") doctorId: String): ResBody<com.dalsatec.patient.bean.UserInfo>

    @GET("api/doctor/menuFunction")
    suspend fun getMenuFunction(@Query("doctorId") doctorId: String): ResBody<List<com.dalsatec.doctor.bean.CommonFunction>>

    @GET("api/doctor/todayPatientAndAdmissions")
    suspend fun getTodayPatientAndAdmissions(@Query("doctorId") doctorId: String): ResBody<com.dalsatec.doctor.bean.TodayPatientAndAdmissions>

    @GET("api/doctor/authUsers")
    suspend fun getAuthUsers(@Query("doctorId") doctorId: String): ResBody<List<com.dalsatec.patient.bean.UserInfo>>

    @GET("api/doctor/personalInfo")
    suspend fun getPersonalInfoDoctor(@Query("doctorId") doctorId: String): ResBody<com.dalsatec.patient.bean.UserInfo>

    // chat

    // patients

    // teams

    // liveness

}
