package com.google.android.gms.internal.mlkit_vision_barcode

import com.syleno.enduser.MainApplication
import com.syleno.enduser.receivers.ConnectionStateHolder

/** The app's access to its network state (R8 moved it here): the running app's [ConnectionStateHolder]. */
object D7 {
    @JvmStatic
    fun a(): ConnectionStateHolder = ConnectionStateHolder.getInstance(MainApplication.appInstance)
}
