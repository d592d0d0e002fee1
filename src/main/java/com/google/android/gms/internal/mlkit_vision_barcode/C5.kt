package com.google.android.gms.internal.mlkit_vision_barcode

import android.os.Bundle
import androidx.core.os.bundleOf

/** The app's bundle builder (R8 moved it here): a Bundle of the given pairs. */
object C5 {
    @JvmStatic
    fun a(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)
}
