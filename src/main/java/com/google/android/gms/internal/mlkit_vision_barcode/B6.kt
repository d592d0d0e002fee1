package com.google.android.gms.internal.mlkit_vision_barcode

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

/** The app's fragment navigation helper (R8 moved it here). */
object B6 {
    /** The navigation controller of the graph that holds [fragment]. */
    @JvmStatic
    fun a(fragment: Fragment): NavController = fragment.findNavController()
}
