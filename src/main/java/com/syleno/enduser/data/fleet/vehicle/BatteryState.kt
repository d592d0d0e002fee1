/*
 * Maps a nullable integer code to a battery state with a display title.
 */
package com.syleno.enduser.data.fleet.vehicle

import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3

import ct.utils.strings.StringRef

enum class BatteryState(val code: Int?, val title: StringRef) {
    UNPLUGGED(0, R3.b(R.string.global_unplugged, null)),
    PLUGGED(1, R3.b(R.string.global_plugged, null)),
    CHARGING(2, R3.b(R.string.global_charging, null)),
    /**
     * NO_SENSOR carries no code, so fromCode sends null and any unknown value, such as 5, here.
     */
    NO_SENSOR(null, R3.c("N/A"));

    companion object {
        fun fromCode(code: Int?): BatteryState =
            when (code) {
                0 -> UNPLUGGED
                1 -> PLUGGED
                2 -> CHARGING
                else -> NO_SENSOR
            }
    }
}
