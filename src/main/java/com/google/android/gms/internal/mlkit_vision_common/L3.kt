package com.google.android.gms.internal.mlkit_vision_common

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** The app's date-time helpers, which R8 moved here: local time as UTC, and formatting. */
object L3 {

    /** The device-local [dateTime] as UTC wall-clock time. */
    fun a(dateTime: LocalDateTime): LocalDateTime =
        dateTime.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()

    /** [dateTime] as text in the given [formatter]. */
    fun d(dateTime: LocalDateTime, formatter: DateTimeFormatter): String = dateTime.format(formatter)
}
