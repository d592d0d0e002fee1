/*
 * Fills the trip marker panel from one raw marker, formatting time, odometer and speed by the
 * user's unit preference and locale, then passes the panel to H3.f.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.constant.DateFormats
import com.syleno.enduser.data.trips.CTTripRawMarker
import com.google.android.gms.internal.mlkit_vision_barcode.z7
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.J3
import com.google.android.gms.internal.mlkit_vision_common.K3
import com.google.android.gms.internal.mlkit_vision_common.L3
import ct.utils.extension.converters.DistanceUnit

private fun HomeFragment.updateTripMarkerInfo(marker: CTTripRawMarker?) {
    // A null marker changes nothing: no fields are touched and H3.f is not called.
    marker?.let { safeMarker ->
        with(binding) {
            // Update timestamp
            txtTimeStamp.text = context?.let { context ->
                safeMarker.time?.let { time ->
                    L3.d(time, DateFormats.TIME_hh_mm_ss_FORMATTER(context))
                } ?: ""
            } ?: ""


            // Only an explicit true gives kilometres; null or false mean miles.
            val unit = preferencesManager.getCountry()?.useMetric
            val locale = z7.a(preferencesManager)

            // Update odometer
            txtOdometer.text =
                safeMarker.odometer?.let { odometerValue ->
                    val unit = when (unit) {
                        // This unit shadows the Boolean above and is the DistanceUnit from here
                        // on.
                        true -> DistanceUnit.KILOMETER
                        else -> DistanceUnit.MILES
                    }

                    // Runs only for a non-null odometer; otherwise txtOdometer.text is set to
                    // null.
                    val distance = J3.a(odometerValue, unit)


                    J3.b(distance, unit, locale)
                }

            // Update speed
            txtSpeed.text =
                safeMarker.ctGeoPoint.speed?.let { speed ->
                    val unit = when (unit) {
                        true -> DistanceUnit.KILOMETER
                        else -> DistanceUnit.MILES
                    }

                    // Speed is given in km/h
                    val value = when (unit) {
                        DistanceUnit.KILOMETER -> speed.toDouble()
                        // Speed arrives in km/h, so 100 km/h becomes about 62.14 before formatting
                        // and the mph label.
                        DistanceUnit.MILES -> speed.toDouble() / 1.60934
                    }

                    "${K3.a(value, 0, locale)} ${
                        when (unit) {
                            DistanceUnit.KILOMETER -> "km/h"
                            DistanceUnit.MILES -> "mph"
                        }
                    }"
                }

            // Reached whether or not odometer or speed were present.
            H3.f(lytTripMarkerInfo, null)
        }
    }
}
