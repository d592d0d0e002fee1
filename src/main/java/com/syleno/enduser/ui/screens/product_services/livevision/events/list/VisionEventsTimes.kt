package com.syleno.enduser.ui.screens.product_services.livevision.events.list

import com.syleno.enduser.constant.DateFormats
import com.syleno.enduser.network.apimodel.vision.events.VisionEventsRes
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime

/** A time as seconds since the epoch. */
@JvmInline
value class EpochSeconds(val seconds: Long) {

    /** The time on this device's clock; null where it cannot be told. */
    fun toLocalDateTimeDefaultZoneSafe(): LocalDateTime? = try {
        LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault())
    } catch (e: DateTimeException) {
        null
    }
}

/** The time as milliseconds since the epoch, read on this device's clock. */
fun LocalDateTime.toEpochMillis(): Long = atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

/** When the event happened; null if its start time cannot be read. */
val VisionEventsRes.event_date: EpochSeconds?
    get() = try {
        EpochSeconds(ZonedDateTime.parse(startTime, DateFormats.SERVER_TIME_FORMATTER).toEpochSecond())
    } catch (e: RuntimeException) {
        null
    }

/** The event's time [seconds] later. */
fun VisionEventsRes.addSeconds(seconds: Int): EpochSeconds? = event_date?.let { EpochSeconds(it.seconds + seconds) }

/** What happened: the event's kind. */
val VisionEventsRes.event_name: String? get() = reqComments

/** Where it happened. */
val VisionEventsRes.event_lat_lon: String? get() = address

/** The vehicle (camera unit) that recorded it. */
val VisionEventsRes.device_id: Long? get() = vehicleId

/** A footage request for [vehicle] at the time of [event], an event of another vehicle. */
data class VisionPartitionedEventsAndEventDate(
    val vehicle: com.syleno.enduser.ui.screens.product_services.livevision.events.filters.multiple_vehicle_picker.MultipleVehiclePickerItem,
    val event: VisionEventsRes
)
