package com.google.android.gms.internal.mlkit_vision_common

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** The app's report of an exception it recovers from, which R8 moved here: a non-fatal crash report. */
object r3 {
    fun a(throwable: Throwable) = FirebaseCrashlytics.getInstance().recordException(throwable)
}
