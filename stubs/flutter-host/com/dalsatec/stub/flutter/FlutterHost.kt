// Stands in for the Flutter host (Flutter Boost and the app's Flutter pages): routes are shown on a placeholder page.
package com.dalsatec.stub.flutter

import android.content.Intent
import com.android.base.util.AppUtil

object FlutterHost {
    const val ROUTE = "route"
    const val PARAMS = "params"

    /** Opens the page for [route] with [params], from the application context. */
    fun open(route: String, params: Map<String, Any?>?) {
        val app = AppUtil.getApp()
        app.startActivity(
            Intent(app, FlutterPageActivity::class.java)
                .putExtra(ROUTE, route)
                .putExtra(PARAMS, HashMap(params ?: emptyMap()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** Events sent to the Flutter side, oldest first: a run or a test can see what the app told it. */
    val events = mutableListOf<Pair<String, Map<String, Any?>>>()

    fun sendEvent(name: String, args: Map<String, Any?>) {
        events += name to args
    }
}
