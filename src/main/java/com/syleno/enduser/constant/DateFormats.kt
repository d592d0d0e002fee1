package com.syleno.enduser.constant

import android.content.Context
import android.text.format.DateFormat
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The app's date and time formats: the server's timestamps ("yyyy-MM-dd HH:mm:ss" plus an offset),
 * dates and times shown to the user (12- or 24-hour as the device is set), and file names.
 */
object DateFormats {

    /** Server timestamps, e.g. "2023-01-01 10:00:00Z" or "2023-01-01 12:00:00+02". */
    val SERVER_TIME_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd' 'HH:mm:ssX", Locale.US)

    /** Dates shown to the user, e.g. "2023-01-31". */
    val DATE_yyyy_MM_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US)

    /** Date and time inside file names, e.g. "20230131_101500". */
    val FILES_DATE_TIME_FORMAT_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss", Locale.US)

    /** The expiry date on a vehicle licence disc's barcode, e.g. "2024-05-31". */
    val barcodeDateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US)

    /** Date and time shown to the user, in the device's 12- or 24-hour style. */
    fun DATETIME_yyyy_MM_dd_hh_mm_ss_FORMATTER(context: Context): DateTimeFormatter =
        DateTimeFormatter.ofPattern(
            if (DateFormat.is24HourFormat(context)) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd hh:mm:ss a",
            Locale.getDefault()
        )

    /** Time of day shown to the user, in the device's 12- or 24-hour style. */
    fun TIME_hh_mm_ss_FORMATTER(context: Context): DateTimeFormatter =
        DateTimeFormatter.ofPattern(
            if (DateFormat.is24HourFormat(context)) "HH:mm:ss" else "hh:mm:ss a",
            Locale.getDefault()
        )

    /** Dates as the server writes them, e.g. "2023-01-31". */
    fun getDateFormat(): DateTimeFormatter = DATE_yyyy_MM_FORMATTER

    /** Server timestamps with their offset, to parse into zoned date-times. */
    fun getParseDateTimeFormat(): DateTimeFormatter = SERVER_TIME_FORMATTER
}
