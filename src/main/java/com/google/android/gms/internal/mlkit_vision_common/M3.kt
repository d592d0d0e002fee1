package com.google.android.gms.internal.mlkit_vision_common

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** The app's zoned date-time formatting helper, which R8 moved here. */
object M3 {

    /** [dateTime] as text in the given [formatter]. */
    fun a(dateTime: ZonedDateTime, formatter: DateTimeFormatter): String = dateTime.format(formatter)
}
