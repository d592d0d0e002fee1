package com.syleno.enduser.utils.app

import androidx.annotation.DrawableRes

/** The app's small shared helpers. */
object AppUtils {

    /** The map icon of a vehicle type. */
    @DrawableRes
    fun getVehicleIconRes(vehicleType: Int?): Int = vehicleIconResId(vehicleType)
}
