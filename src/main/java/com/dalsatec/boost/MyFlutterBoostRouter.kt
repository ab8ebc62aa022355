/*
 * Opens Flutter pages through FlutterHost.open. Route names are built by prefixing either "doctor"
 * or the login type. openScheme and openOptions differ only in their parameters. The doctor-auth
 * variant opens the page only when the current account allows it.
 */
package com.dalsatec.boost

import com.dalsatec.patient.bean.UserInfo.ReviewStatus
import com.dalsatec.patient.bean.UserInfo.Status
import com.dalsatec.patient.util.AccountManager
import com.dalsatec.patient.util.MyToast
import com.dalsatec.patient.util.UserTypeUtil
import com.dalsatec.stub.flutter.FlutterHost
import org.greenrobot.eventbus.EventBus

/** Opens pages of the Flutter part of the app: builds the route and its parameters and hands them to the host. */
object MyFlutterBoostRouter {
    /**
     * Plain concatenation: "/home" becomes "doctor/home", so the nullable return type is never
     * null here.
     */
    fun getDoctorFlutterRouter(route: String): String? = "doctor$route"

    /**
     * The prefix comes from UserTypeUtil.getLoginType() and is read again on each call.
     */
    fun getFlutterRouter(route: String): String? = UserTypeUtil.getLoginType() + route

    fun openOptions(route: String, params: Map<String, Any?>? = null) = FlutterHost.open(route, params)

    /** [flag] is kept for the callers; its meaning is not known here. */
    fun openScheme(url: String, params: Map<String, Any?>? = null, flag: Boolean = false) = FlutterHost.open(url, params)

    /**
     * Opens the page only for an authenticated doctor. Otherwise a pending review gets a toast, and an unauthorized
     * status or a failed review asks the main screen for the auth dialog. [flag] is kept for the callers.
     */
    fun openOptionsWithDoctorAuth(route: String, params: Map<String, Any?>? = null, flag: Boolean = true) {
        val account = AccountManager.getInstance()
        val user = account.currentUser
        // Authentication is checked first, so an authenticated account opens the page whatever its
        // review status.
        if (account.isAuthentication) {
            openOptions(route, params)
        } else if (user.reviewStatus == ReviewStatus.Under_Review) {
            MyToast.showToast("资质审核中，通过后将开放此权限")
        } else if (user.status == Status.Unauthorized || user.reviewStatus == ReviewStatus.Fail) {
            // Posted on the default EventBus for whichever subscriber shows the dialog. A state
            // that matches no branch does nothing.
            EventBus.getDefault().post(MessageEvent("showDoctorAuthDialog", ""))
        }
    }
}
