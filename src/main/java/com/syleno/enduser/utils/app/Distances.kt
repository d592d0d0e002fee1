package com.syleno.enduser.utils.app

import android.content.Context
import com.google.android.gms.internal.mlkit_vision_barcode.z7
import com.google.android.gms.internal.mlkit_vision_common.J3
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import ct.utils.extension.converters.DistanceUnit

/**
 * [km] kilometres in the unit of the user's country (miles unless it is metric), to one decimal,
 * with the unit's short name: "2.5 km".
 */
fun calculateDistanceWithUnits(context: Context, km: Double): String {
    val preferencesManager = PreferencesManager.getInstance(context)
    val unit = if (preferencesManager.country?.useMetric == true) DistanceUnit.KILOMETER else DistanceUnit.MILES
    val name = if (unit == DistanceUnit.KILOMETER) "km" else "mi"
    return String.format(z7.a(preferencesManager), "%.1f %s", J3.a(km, unit), name)
}
