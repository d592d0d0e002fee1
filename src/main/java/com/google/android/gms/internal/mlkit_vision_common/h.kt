package com.google.android.gms.internal.mlkit_vision_common

/** The vehicle list's last chosen sort option (R8 moved it here), kept while the app runs. */
object h {
    /** 0 name, 1 description, 2 registration. */
    var a: Int = 0
}
