// Stands in for a Flutter page of the app: a placeholder screen showing the route and its parameters.
package com.dalsatec.stub.flutter

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class FlutterPageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = intent.getSerializableExtra(FlutterHost.PARAMS) as? Map<*, *> ?: emptyMap<Any, Any>()
        setContentView(TextView(this).apply {
            text = (listOf("Flutter page: " + intent.getStringExtra(FlutterHost.ROUTE)) +
                params.map { "${it.key} = ${it.value}" }).joinToString("\n")
        })
    }
}
