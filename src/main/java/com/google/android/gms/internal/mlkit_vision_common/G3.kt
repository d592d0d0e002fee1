package com.google.android.gms.internal.mlkit_vision_common

import android.app.Activity

/** Measures the window. */
object G3 {
    /** The height in pixels of [activity]'s display, 0 without an activity. */
    @JvmStatic
    fun a(activity: Activity?): Int = activity?.resources?.displayMetrics?.heightPixels ?: 0
}
