package com.google.android.gms.internal.mlkit_vision_common

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.syleno.fleet.R

/** The app's two-button alert builder (R8 moved it here); [kind] is passed on as the callers give it. */
object y3 {
    @JvmStatic
    fun a(
        activity: Activity,
        @StringRes message: Int,
        positive: Pair<Int, () -> Unit>,
        negative: Pair<Int, () -> Unit>,
        cancelable: Boolean,
        @Suppress("UNUSED_PARAMETER") kind: Int
    ): AlertDialog = AlertDialog.Builder(activity)
        .setTitle(R.string.app_name)
        .setMessage(message)
        .setPositiveButton(positive.first) { _, _ -> positive.second() }
        .setNegativeButton(negative.first) { _, _ -> negative.second() }
        .setCancelable(cancelable)
        .create()
}
