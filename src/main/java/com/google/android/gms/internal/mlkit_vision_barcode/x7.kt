package com.google.android.gms.internal.mlkit_vision_barcode

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The app's date helpers, which R8 moved here: the server's "yyyy-MM-dd HH:mm:ss" times read and shown. */
object x7 {

    private const val SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss"

    /** [timestamp] read as a server time; throws ParseException when it is not one. */
    fun a(timestamp: String): Date? = SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(timestamp)

    /** A formatter for [pattern] in the language [context] shows. */
    fun b(context: Context, pattern: String): SimpleDateFormat =
        SimpleDateFormat(pattern, ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault())

    /**
     * [timestamp] shown with [pattern], or as it came when it is not a server time. [defaultsMask] is
     * the default-arguments mask R8 left in the calls; it is not read.
     */
    fun c(timestamp: String, context: Context, pattern: String, defaultsMask: Int): String = try {
        a(timestamp)?.let { b(context, pattern).format(it) } ?: timestamp
    } catch (e: ParseException) {
        timestamp
    }
}
