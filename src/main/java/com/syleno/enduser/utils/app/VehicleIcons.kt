package com.syleno.enduser.utils.app

import androidx.annotation.DrawableRes

import com.syleno.fleet.R

/** The map icon of a vehicle type; every type (and none) shows the sedan, the one vehicle icon the app has. */
@DrawableRes
fun vehicleIconResId(vehicleType: Int?): Int = R.drawable.ic_vehicle_sedan
