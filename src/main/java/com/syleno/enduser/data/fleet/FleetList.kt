/*
 * Holds one vehicle's latest telemetry for the fleet list and derives display values from it. It
 * extends FleetUnit with odometer, registration, speed, rpm, sensor, battery and taximeter fields.
 * The stored ignition and idle-start timestamps are turned, on each read, into an elapsed-time
 * string in the largest whole unit, with a not-available string as the fallback. Ignition value 2,
 * the signal state and the terminal event type choose the state color, the icon and the idle flag.
 * A hand-written Parceler writes and reads the constructor values and all body fields in one fixed
 * order, and equals and hashCode cover the same set of fields.
 */
package com.syleno.enduser.data.fleet

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.constant.DateFormats
import com.syleno.enduser.data.fleet.vehicle.TaxiMeterState
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.L3
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.r3
import ct.utils.strings.StringRef
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

//Ignition colors
private const val ON_COLOR = "#6BA238"
private const val IDLE_COLOR = "#FFBD4D"

/**
 * Because the companion object implements Parceler, kotlinx.parcelize uses its create and write
 * instead of generating the field-by-field parcel code.
 */
@Keep
@Parcelize
class FleetList(
    override val id: Long?,
    override var latitude: String?,
    override var longitude: String?,
    override var ignition: Int?,
    eventTsSub: String?,
    override var bearing: Int?,
    override val vehicle_name: String?,
    override val vehicleDescription: String?,
    override val clientVehicleDescription: String?,
    override val out_colour_code: String?,
    override val out_vehicle_type: Int?,
    override val outRobot: String?,
    override val terminal_event_type_id: Int,
    override val clock: Int?,
    override val is_private: Boolean,
    val odometer: Long?,
    val registration: String?,
    val speed: Int?,
    val rpm: Int?,
) : FleetUnit(
    id, latitude, longitude, ignition, eventTsSub,
    bearing, vehicle_name, vehicleDescription, clientVehicleDescription,
    out_colour_code, out_vehicle_type, outRobot, terminal_event_type_id, clock, is_private
), Parcelable {

    /** Whether the fleet may see engine hours (its reports, geofences and test drives); null when the server does not say. */
    var engineHoursAccess: Boolean? = null

    /**
     * Stores a timestamp, but the getter never hands it back. Each read returns the elapsed time
     * since that timestamp, so the result changes with the current time even when the field does
     * not.
     */
    var last_ignition: StringRef? = null
        get() {
            // If the field or its string is null, the chain gives null and the elvis returns the
            // not-available string. A reader therefore never gets null, although the type allows
            // it.
            return field?.string?.let {
                getLastIgnitionOrIdleStartDuration(it)
            } ?: R3.b(R.string.global_static_na, null)
        }

    /**
     * Follows the same pattern as last_ignition: it stores an idle-start timestamp and a read
     * returns the elapsed-time text or the not-available string.
     */
    var idleStart: StringRef? = null
        get() {
            return field?.string?.let {
                getLastIgnitionOrIdleStartDuration(it)
            } ?: R3.b(R.string.global_static_na, null)
        }

    var input_state: Int? = null
    var input_state2: Int? = null
    var event_description: String? = null
    var clientDriverDescription: String? = null
    var temperature: String? = null
    var temp2: String? = null
    var temp3: String? = null
    var temp4: String? = null
    var hide_trips: Boolean? = null
    /**
     * Non-null and empty by default. Parcel reading maps a null string back to "", so equals and
     * hashCode can use it without null checks.
     */
    var battery_percentage: String = ""
    var power_on: Boolean? = null
    var is_battery_percentage: Boolean = false
    var vext: String? = null
    var vgsm: String? = null
    var hasEsg: Boolean = false
    /**
     * A nested Parcelable. It is the last value written and read in the parcel.
     */
    var taximeterState: TaxiMeterState? = null

    // Time elapsed since dateTime, expressed in the largest whole unit
    private fun getLastIgnitionOrIdleStartDuration(dateTime: String): StringRef {
        // Every path, including exceptions, returns a StringRef built from the original dateTime
        // text, so callers need no null or error handling.
        return try {
            val attachedDateFormat = DateFormats.getDateFormat()
            val attachedDateTimeFormat = DateFormats.getParseDateTimeFormat()
            // Parses with the date-time format from DateFormats, keeps the same instant and
            // expresses it as a local date-time at UTC before comparing it with the current time.
            val attachedEventTs = ZonedDateTime.parse(dateTime, attachedDateTimeFormat)
                .toInstant()
                .atOffset(ZoneOffset.UTC)
                .toLocalDateTime()
            // If the timestamp lies after the current time, the duration is negative. Every later
            // check then fails and the not-available branch is taken.
            val attachedDuration = Duration.between(attachedEventTs, L3.a(LocalDateTime.now()))
            // Strictly greater than 365. Exactly 365 whole days stays in the days branch and shows
            // 365 days.
            if (attachedDuration.toDays() > 365) {
                // Years come from a calendar Period between dates, not from dividing the duration.
                // For example, a timestamp about 400 days ago gives a Period of 1 year.
                val attachedMonthPeriod = Period.between(
                    LocalDate.parse(dateTime, attachedDateTimeFormat),
                    LocalDate.now()
                )
                R3.a(R.plurals.global_years_full, attachedMonthPeriod.years, dateTime)
            } else if (attachedDuration.toDays() > 0)
                // Each branch uses the largest unit with a nonzero whole count and drops the
                // remainder. For example, 36 hours gives toDays() = 1 and shows 1 day.
                R3.a(R.plurals.global_days_full, attachedDuration.toDays().toInt(), dateTime)
            else if (attachedDuration.toHours() > 0)
                // For example, 90 minutes gives toDays() = 0 and toHours() = 1, so this branch
                // shows 1 hour.
                R3.a(R.plurals.global_hours_full, attachedDuration.toHours().toInt(), dateTime)
            else if (attachedDuration.toMinutes() > 0)
                R3.a(
                    R.plurals.global_minutes_medium,
                    attachedDuration.toMinutes().toInt(),
                    dateTime
                )
            else if (attachedDuration.seconds > 0)
                // Sub-second or zero durations have seconds = 0 and fall through to the
                // not-available string.
                R3.a(
                    R.plurals.global_seconds_medium,
                    attachedDuration.seconds.toInt(),
                    dateTime
                )
            else
                R3.b(R.string.global_static_na, dateTime)
        } catch (ex: Exception) {
            // Any parse or formatting exception is passed to r3.a, and the method then returns the
            // same not-available string as an empty duration.
            r3.a(ex)
            R3.b(R.string.global_static_na, dateTime)
        }
    }

    /**
     * Returns the idle color or the on color only when ignition is 2 and there is a signal. The
     * event type then chooses between the two, and every other case gives the grey "#666666".
     * Unlike stateIcon, is_private is not checked here.
     */
    override fun calculateStateColor(): String {
        val colorWhite = "#666666"
        return if (ignition == Integer.parseInt("2") && !isNoSignal()) if (DataHelper.instance.isFleetIdle(
                terminal_event_type_id
            )
        ) {
            IDLE_COLOR
        } else {
            ON_COLOR
        }
        else colorWhite
    }

    /**
     * The checks run in order, so no signal wins over every ignition state. Ignition 2 shows the
     * key-on icon only for non-private vehicles; private ones show key off.
     */
    override val stateIcon: Int get() {
        return if (isNoSignal()) {
            R.drawable.ic_no_signal_red
        } else if (ignition != null && ignition == Integer.parseInt("2") && !is_private) {
            R.drawable.ic_key_on
        } else {
            R.drawable.ic_key_off
        }
    }

    /**
     * Rebuilds the object from constructor values only, passing eventTs where the constructor
     * takes eventTsSub. Body properties such as temperature, last_ignition or taximeterState start
     * at their defaults in the copy.
     */
    override fun classCopy(): FleetList {
        return FleetList(
            id, latitude, longitude, ignition, eventTs, bearing,
            vehicle_name, vehicleDescription, clientVehicleDescription, out_colour_code,
            out_vehicle_type, outRobot, terminal_event_type_id, clock, is_private, odometer,
            registration, speed, rpm
        )
    }

    /**
     * Requires the superclass equality first, then compares every constructor property and every
     * body field except engineHoursAccess. Keep this list in step with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FleetList) return false
        if (!super.equals(other)) return false

        if (id != other.id) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (ignition != other.ignition) return false
        if (bearing != other.bearing) return false
        if (vehicle_name != other.vehicle_name) return false
        if (vehicleDescription != other.vehicleDescription) return false
        if (clientVehicleDescription != other.clientVehicleDescription) return false
        if (out_colour_code != other.out_colour_code) return false
        if (out_vehicle_type != other.out_vehicle_type) return false
        if (outRobot != other.outRobot) return false
        if (terminal_event_type_id != other.terminal_event_type_id) return false
        if (is_private != other.is_private) return false
        if (odometer != other.odometer) return false
        if (registration != other.registration) return false
        if (speed != other.speed) return false
        if (rpm != other.rpm) return false
        // These reads go through the custom getters, so the comparison uses the elapsed-time
        // values computed at call time, not the stored timestamps.
        if (last_ignition?.raw != other.last_ignition?.raw) return false
        if (idleStart?.raw != other.idleStart?.raw) return false
        if (input_state != other.input_state) return false
        if (input_state2 != other.input_state2) return false
        if (event_description != other.event_description) return false
        if (clock != other.clock) return false
        if (clientDriverDescription != other.clientDriverDescription) return false
        if (temperature != other.temperature) return false
        if (temp2 != other.temp2) return false
        if (temp3 != other.temp3) return false
        if (temp4 != other.temp4) return false
        if (hide_trips != other.hide_trips) return false
        if (battery_percentage != other.battery_percentage) return false
        if (power_on != other.power_on) return false
        if (is_battery_percentage != other.is_battery_percentage) return false
        if (vext != other.vext) return false
        if (vgsm != other.vgsm) return false
        if (hasEsg != other.hasEsg) return false
        if (taximeterState != other.taximeterState) return false

        return true
    }

    /**
     * Starts from the superclass hash and folds in each field with the usual multiply-by-31 step.
     * Null fields add 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        // Nullable Int fields add their value directly, which is the same as Int.hashCode.
        result = 31 * result + (ignition ?: 0)
        result = 31 * result + (bearing ?: 0)
        result = 31 * result + (vehicle_name?.hashCode() ?: 0)
        result = 31 * result + (vehicleDescription?.hashCode() ?: 0)
        result = 31 * result + (clientVehicleDescription?.hashCode() ?: 0)
        result = 31 * result + (out_colour_code?.hashCode() ?: 0)
        result = 31 * result + (out_vehicle_type ?: 0)
        result = 31 * result + (outRobot?.hashCode() ?: 0)
        result = 31 * result + terminal_event_type_id
        result = 31 * result + is_private.hashCode()
        result = 31 * result + (odometer?.hashCode() ?: 0)
        result = 31 * result + (registration?.hashCode() ?: 0)
        result = 31 * result + (speed ?: 0)
        result = 31 * result + (rpm ?: 0)
        result = 31 * result + (last_ignition?.raw?.hashCode() ?: 0)
        result = 31 * result + (idleStart?.raw?.hashCode() ?: 0)
        result = 31 * result + (input_state ?: 0)
        result = 31 * result + (input_state2 ?: 0)
        result = 31 * result + (event_description?.hashCode() ?: 0)
        result = 31 * result + (clock ?: 0)
        result = 31 * result + (clientDriverDescription?.hashCode() ?: 0)
        result = 31 * result + (temperature?.hashCode() ?: 0)
        result = 31 * result + (temp2?.hashCode() ?: 0)
        result = 31 * result + (temp3?.hashCode() ?: 0)
        result = 31 * result + (temp4?.hashCode() ?: 0)
        result = 31 * result + (hide_trips?.hashCode() ?: 0)
        result = 31 * result + battery_percentage.hashCode()
        result = 31 * result + (power_on?.hashCode() ?: 0)
        result = 31 * result + is_battery_percentage.hashCode()
        result = 31 * result + (vext?.hashCode() ?: 0)
        result = 31 * result + (vgsm?.hashCode() ?: 0)
        result = 31 * result + hasEsg.hashCode()
        result = 31 * result + (taximeterState?.hashCode() ?: 0)
        return result
    }

    /**
     * Uses the same condition that makes calculateStateColor return the idle color.
     */
    fun isIdleState(): Boolean = ignition == Integer.parseInt("2") && !isNoSignal()
            && DataHelper.instance.isFleetIdle(terminal_event_type_id)

    /**
     * last_ignition appears through its getter, so the printed value is elapsed-time text, not the
     * stored timestamp.
     */
    override fun toString(): String {
        return "FleetList(id=$id, latitude=$latitude, longitude=$longitude, ignition=$ignition, " +
                "registration=$registration, terminal_event_type_id=$terminal_event_type_id, speed=$speed, " +
                "rpm=$rpm, bearing=$bearing, last_ignition=$last_ignition, event_description=$event_description, " +
                "odometer=$odometer, input_state=$input_state, input_state2=$input_state2, " +
                "positionDescription=$positionDescription, clock=$clock, vehicle_name=$vehicle_name, " +
                "clientVehicleDescription=$clientVehicleDescription, clientDriverDescription=$clientDriverDescription, " +
                "temperature=$temperature, temp2=$temp2, temp3=$temp3, temp4=$temp4, vehicleDescription=$vehicleDescription, " +
                "out_colour_code=$out_colour_code, out_vehicle_type=$out_vehicle_type, outRobot=$outRobot, " +
                "hide_trips=$hide_trips, battery_percentage='$battery_percentage', power_on=$power_on, " +
                "is_battery_percentage=$is_battery_percentage, vext=$vext, vgsm=$vgsm, is_private=$is_private, " +
                "hasEsg=$hasEsg, taximeterState=$taximeterState)"
    }


    /**
     * Reading and writing are positional. Any field added, removed or moved in write must be
     * changed at the same position in create, or every later value is read into the wrong
     * property.
     */
    companion object : Parceler<FleetList> {
        override fun create(parcel: Parcel): FleetList {
            // The first 19 reads match the constructor parameters in order. The fifth string
            // becomes eventTsSub, and write fills that position from eventTs.
            return FleetList(
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readInt(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Boolean::class.java.classLoader) as Boolean,
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?
            ).apply {
                // For each of these three, a non-null string read is passed through R3.c and the
                // result assigned. A null string leaves the property null.
                positionDescription = parcel.readString()?.let {
                    R3.c(it)
                }
                last_ignition = parcel.readString()?.let {
                    R3.c(it)
                }
                idleStart = parcel.readString()?.let {
                    R3.c(it)
                }
                clientDriverDescription = parcel.readString()
                temperature = parcel.readString()
                temp2 = parcel.readString()
                temp3 = parcel.readString()
                temp4 = parcel.readString()
                // Nullable Booleans are read with readValue and a nullable cast, so a written null
                // comes back as null.
                hide_trips = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
                event_description = parcel.readString()
                input_state = parcel.readValue(Int::class.java.classLoader) as Int?
                input_state2 = parcel.readValue(Int::class.java.classLoader) as Int?
                battery_percentage = parcel.readString() ?: ""
                power_on = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
                is_battery_percentage =
                    parcel.readValue(Boolean::class.java.classLoader) as Boolean
                vext = parcel.readString()
                vgsm = parcel.readString()
                hasEsg =
                    parcel.readValue(Boolean::class.java.classLoader) as Boolean
                // Read just before taximeterState, matching its position in write.
                engineHoursAccess = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
                taximeterState = parcel.readParcelable(TaxiMeterState::class.java.classLoader)
            }
        }

        /**
         * Writes the constructor values first, in parameter order, then positionDescription, the
         * two timestamp properties, the body fields, engineHoursAccess and the taximeter state.
         * create reads them back in exactly this order.
         */
        override fun FleetList.write(parcel: Parcel, flags: Int) {
            parcel.writeValue(id)
            parcel.writeString(latitude)
            parcel.writeString(longitude)
            parcel.writeValue(ignition)
            // The fifth constructor slot is filled from the inherited eventTs.
            parcel.writeString(eventTs)
            parcel.writeValue(bearing)
            parcel.writeString(vehicle_name)
            parcel.writeString(vehicleDescription)
            parcel.writeString(clientVehicleDescription)
            parcel.writeString(out_colour_code)
            parcel.writeValue(out_vehicle_type)
            parcel.writeString(outRobot)
            parcel.writeInt(terminal_event_type_id)
            parcel.writeValue(clock)
            parcel.writeValue(is_private)
            parcel.writeValue(odometer)
            parcel.writeString(registration)
            parcel.writeValue(speed)
            parcel.writeValue(rpm)
            // Writes the raw text of each StringRef, or null when it is absent. For last_ignition
            // and idleStart the value comes through their getters.
            parcel.writeString(positionDescription?.raw)
            parcel.writeString(last_ignition?.raw)
            parcel.writeString(idleStart?.raw)

            parcel.writeString(clientDriverDescription)
            parcel.writeString(temperature)
            parcel.writeString(temp2)
            parcel.writeString(temp3)
            parcel.writeString(temp4)

            parcel.writeValue(hide_trips)
            parcel.writeString(event_description)
            parcel.writeValue(input_state)
            parcel.writeValue(input_state2)
            parcel.writeString(battery_percentage)
            parcel.writeValue(power_on)
            parcel.writeValue(is_battery_percentage)
            parcel.writeString(vext)
            parcel.writeString(vgsm)
            parcel.writeValue(hasEsg)
            parcel.writeValue(engineHoursAccess)
            // Passes the caller's flags on to the nested Parcelable.
            parcel.writeParcelable(taximeterState, flags)
        }
    }
}
