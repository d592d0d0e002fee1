package com.google.android.gms.internal.mlkit_vision_common

import android.content.res.Resources

/** The app's size helpers, which R8 moved here: density-independent pixels to pixels. */
object I3 {
    fun a(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun b(dp: Int): Int = a(dp.toFloat())
}
