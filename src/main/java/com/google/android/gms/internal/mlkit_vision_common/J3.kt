package com.google.android.gms.internal.mlkit_vision_common

import ct.utils.extension.converters.DistanceUnit
import java.text.NumberFormat
import java.util.Locale

/** The app's distance helpers, which R8 moved here: kilometres in the user's unit, and a distance as text. */
object J3 {

    /** [km] kilometres in [unit]: 100 km is 62.14 miles. */
    fun a(km: Number, unit: DistanceUnit): Double = when (unit) {
        DistanceUnit.KILOMETER -> km.toDouble()
        DistanceUnit.MILES -> km.toDouble() / 1.60934
    }

    /** [distance] in whole units, written for [locale], with the unit's short name: "12,345 km". */
    fun b(distance: Double, unit: DistanceUnit, locale: Locale): String {
        val number = NumberFormat.getNumberInstance(locale).apply { maximumFractionDigits = 0 }.format(distance)
        return when (unit) {
            DistanceUnit.KILOMETER -> "$number km"
            DistanceUnit.MILES -> "$number mi"
        }
    }
}
