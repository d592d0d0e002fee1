/*
 * Builds the display values for a bottom sheet about one fleet unit, which may be null, a
 * FleetList, an Asset or another FleetUnit. Plain properties are computed once, at construction,
 * from the unit and the Context. The getter properties recompute on every read and check the
 * PreferencesManager country's metric flag. Type checks on the unit decide which fields apply,
 * such as registration, driver, trips and share text.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.data.fleet.asset.Asset
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.x7
import com.google.android.gms.internal.mlkit_vision_barcode.z7
import com.google.android.gms.internal.mlkit_vision_common.J3
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.r3
import ct.utils.extension.converters.DistanceUnit
import java.text.ParseException
import kotlin.math.roundToInt

data class BottomSheetDetailsVM(
    val ctx: Context,
    val prefsMan: PreferencesManager,
    val unit: FleetUnit?
) {
    /**
     * A null unit also counts as trip-capable, because null !is Asset is true.
     */
    val isTripAvailable = unit !is Asset
    val posDesc = unit?.positionDescription
    val lat = unit?.latitude
    val lon = unit?.longitude
    val lastUpdated =
        "${ctx.getString(R.string.last_update)}: ${unit?.eventTs?.let { x7.c(it, ctx, "yyyy-MM-dd HH:mm:ss", 12) }}"
    val date = unit?.eventTs?.let { x7.c(it, ctx, "yyyy-MM-dd", 12) }

    // Falls back to the raw timestamp when it cannot be parsed
    val time = unit?.eventTs?.let { eventTs ->
        try {
            x7.a(eventTs)?.let { parsed ->
                x7.b(ctx, if (DateFormat.is24HourFormat(ctx)) "kk:mm:ss" else "hh:mm:ss a").format(parsed)
            }
        } catch (e: ParseException) {
            r3.a(e)
            eventTs
        }
    }
    val img = unit?.stateIcon
    val clock = unit?.clock?.toInt()?.let { seconds ->
        try {
            // Splits a seconds count into hours, minutes and seconds, so 3725 gives "01:02:05".
            // Hours do not wrap at 24, so 90000 gives "25:00:00".
            String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
        } catch (e: Exception) {
            null
        }
    }
    val rpm = when (unit) {
        is FleetList -> {
            // A FleetList whose rpm is null or zero shows "N/A" instead of a number.
            if (unit.asFleetList()?.rpm == null || unit.asFleetList()?.rpm == 0) {
                "N/A"
            } else {
                unit.asFleetList()?.rpm?.toString()
            }
        }

        else -> {
            unit?.asFleetList()?.rpm?.toString()
        }
    }

    /**
     * Only FleetList units supply a driver, and an empty description becomes null.
     */
    val driver = (unit as? FleetList)?.clientDriverDescription?.ifEmpty { null }
    val tempOne = unit?.asFleetList()?.temperature
    val tempTwo = unit?.asFleetList()?.temp2
    val tempThree = unit?.asFleetList()?.temp3
    val tempFour =
        unit?.asFleetList()?.temp4
    /**
     * Prefers the FleetList registration and falls back to vehicle_name when the registration is
     * null or the unit is not a FleetList.
     */
    val regNo = unit?.asFleetList()?.registration ?: unit?.vehicle_name
    val taxi = unit?.asFleetList()?.taximeterState
    val batteryStatus = unit?.asAsset()?.battery?.status
    /**
     * Missing coordinates become empty strings, so a null unit produces a query of just ",".
     */
    val shareVeihcleLocLink: String =
        "https://www.google.com/maps/search/?api=1&query=" + (unit?.latitude
            ?: "") + "," + (unit?.longitude ?: "")

    private fun getPercentage(x: String): Float {
        val regexp = Regex("[^0-9.]")
        // Keeps only digits and dots, so "85 %" parses to 85f; text that still fails to parse,
        // such as "1.2.3" or "", gives 0f.
        val num = x.replace(regexp, "")
        return num.toDoubleOrNull()?.toFloat() ?: 0f
    }

    /**
     * An empty FleetList value gives 0f, an Asset may give null from its battery, and any other or
     * null unit gives 0f.
     */
    val batteryPercentage: Float? get() = when (unit) {
        is FleetList -> if (unit.battery_percentage.isNotEmpty()) {
            getPercentage(unit.battery_percentage)
        } else {
            0f
        }

        is Asset -> unit.battery?.percentage
        else -> 0f
    }

    /**
     * FleetList shares use its registration; other units use vehicle_name, or an empty string when
     * it is null.
     */
    fun getShareText(ctx: Context): String = if (unit is FleetList) {
        ctx.getString(
            R.string.Vehicle_registration_is_on_location,
            unit.registration, shareVeihcleLocLink
        )
    } else {
        val shareMsg = R3.b(R.string.home_unit_at_location, null)
        shareMsg.getString(
            ctx.resources,
            unit?.vehicle_name ?: "",
            shareVeihcleLocLink
        )
    }

    fun calculateSpeedValue(
        prefsMan: PreferencesManager,
        unit: FleetUnit?
    ): Int? {
        // Uses the passed parameters, not the class properties of the same names.
        if (unit == null || unit !is FleetList || unit.speed == null) {
            return null;
        }
        val measurement = if (prefsMan.country?.useMetric == true) {
            DistanceUnit.KILOMETER
        } else {
            DistanceUnit.MILES
        }
        val speed = when (measurement) {
            DistanceUnit.KILOMETER -> {
                unit.speed!!.toDouble()
            }

            DistanceUnit.MILES -> {
                // Speed is taken as km/h and divided for mph when the country is unset or not
                // metric: 100 becomes 62.14, which rounds to 62.
                unit.speed!!.toDouble() / 1.60934
            }
        }
        return speed.roundToInt()
    }

    val odom: String? get() =
        if (unit is FleetList && unit.odometer != null) {
            val measurement = if (prefsMan.country?.useMetric == true) {
                DistanceUnit.KILOMETER
            } else {
                DistanceUnit.MILES
            }
            val odometerValue = J3.a(unit.odometer, measurement)
            J3.b(odometerValue, measurement, z7.a(prefsMan))
        } else null

    val googleShareVeihcleLink: String get() =
        "geo:${lat ?:""},${lon ?: ""}?q=${Uri.encode("${lat ?: ""},${lon ?: ""}(${unit?.id})")}"


    val metricPerHourSymbol: String get() {
        // An unset country yields "mph", which is consistent with the conversion in
        // calculateSpeedValue.
        val measurement = if (prefsMan.country?.useMetric == true) {
            DistanceUnit.KILOMETER
        } else {
            DistanceUnit.MILES
        }
        return when (measurement) {
            DistanceUnit.KILOMETER -> {
                "km/h"
            }

            DistanceUnit.MILES -> {
                "mph"
            }
        }
    }

    val nameDesc: String? get() {
        val nameDesc = unit?.clientVehicleDescription?.let { desc ->
            if (unit is FleetList) {
                val vehicleDescription = unit.vehicleDescription
                // A FleetList joins both descriptions, so "Van 3" and "white panel" give "Van 3,
                // white panel"; the result is null whenever clientVehicleDescription is null.
                if (vehicleDescription.isNullOrBlank()) desc else "$desc, $vehicleDescription"
            } else {
                desc
            }
        }
        return nameDesc
    }
}
