/*
 * Home feed calls against the app server's Api. Article reads unwrap the reply with bodyOrThrow,
 * which also throws when a successful reply has a null body. Like and favourite calls report only
 * the success flag.
 */
package com.dalsatec.doctor.repository

import com.android.base.net.retrofit.HttpHelper
import com.dalsatec.patient.bean.ReqArticleLike
import com.dalsatec.patient.bean.ReqFavoriteArticle
import com.dalsatec.patient.bean.ResBody
import com.dalsatec.patient.net.Api

/** The body of a successful reply; a failed reply throws with its message. */
internal fun <T> ResBody<T>.bodyOrThrow(): T = if (isSuccess() && body != null) body else throw IllegalStateException(message)

/** The home feed: recommended and followed articles, likes and favourites. */
class DoctorHomeRepository {
    // A getter, so each use asks HttpHelper again and follows a changed server URL.
    private val api get() = HttpHelper.getInstance().getService(Api::class.java)

    // Takes size before current, but the Api takes current first.
    suspend fun getDoctorHomeArticle(size: Int, current: Int) = api.getDoctorHomeArticle(current, size).bodyOrThrow()

    suspend fun getDoctorHomeFollow(size: Int, current: Int) = api.getDoctorHomeFollow(current, size).bodyOrThrow()

    suspend fun doLikeFlag(req: ReqArticleLike): Boolean = api.likeArticle(req).isSuccess()

    suspend fun doCollectFlag(req: ReqFavoriteArticle): Boolean = api.favoriteArticle(req).isSuccess()
}
