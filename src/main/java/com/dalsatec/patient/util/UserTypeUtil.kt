/*
 * Gives fixed answers for this build's role, plus the installed version name, which is null when
 * the package lookup throws.
 */
package com.dalsatec.patient.util

import android.content.Context

/** This is the doctor app. */
object UserTypeUtil {
    fun getLoginType(): String = "doctor"

    fun isPatientApp(): Boolean = false

    fun getVersionName(context: Context): String? =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
}
