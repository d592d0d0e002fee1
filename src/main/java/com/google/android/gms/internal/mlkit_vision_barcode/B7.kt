package com.google.android.gms.internal.mlkit_vision_barcode

import androidx.navigation.NavController
import androidx.navigation.NavDirections

/** The app's navigation helper (R8 moved it here). */
object B7 {
    /** Follows [directions] from the controller's current destination. */
    @JvmStatic
    fun a(navController: NavController, directions: NavDirections) = navController.navigate(directions)
}
