package com.dalsatec.patient.net

import com.dalsatec.patient.bean.ResBody
import io.reactivex.Observable
import retrofit2.http.*

/** The app server's endpoints (Retrofit, through HttpHelper). */
interface Api {
    // articles

    // workbench and my page

    // chat

    // patients

    // teams

    // liveness
    @POST("api/live/detectWithIdCard")
    suspend fun liveDetectWithIdCard(@Body params: Map<String, String>): ResBody<com.dalsatec.util.live.LiveDetectResult>

}
