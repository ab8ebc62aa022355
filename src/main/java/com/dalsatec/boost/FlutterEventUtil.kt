/*
 * Sends a result to Flutter through FlutterHost as the event "realPersonAuthResult", with
 * isSuccess and message entries.
 */
package com.dalsatec.boost

import com.dalsatec.stub.flutter.FlutterHost

/** Events for the Flutter side of the app, sent through its host. */
object FlutterEventUtil {
    fun realPersonAuthResult(isSuccess: Boolean, message: String) =
        FlutterHost.sendEvent("realPersonAuthResult", mapOf("isSuccess" to isSuccess, "message" to message))
}
