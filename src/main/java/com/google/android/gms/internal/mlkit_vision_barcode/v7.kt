package com.google.android.gms.internal.mlkit_vision_barcode

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** The app's analytics events (R8 moved them here), logged through Firebase Analytics. */
object v7 {
    /** Logs [event] with its [action] ("clicked", "apisuccess", ...) and the extra [params]. */
    @JvmStatic
    fun b(context: Context, event: String, action: String, params: Map<String, String>?) {
        val bundle = Bundle().apply {
            putString("action", action)
            params?.forEach { (key, value) -> putString(key, value) }
        }
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
    }

    /** Logs [event] with no parameters. */
    @JvmStatic
    fun c(context: Context, event: String) = FirebaseAnalytics.getInstance(context).logEvent(event, null)
}
