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
    @GET("api/team/members")
    suspend fun getTeamMembers(@Query("tid") tid: String): ResBody<List<com.dalsatec.doctor.bean.GroupMemberBean>>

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

}
