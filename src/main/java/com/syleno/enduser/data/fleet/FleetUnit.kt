/*
 * Models one fleet vehicle's last reported position, status and display fields, and carries it
 * between Android components through a custom Parceler. Setting eventTs recomputes isNoSignal from
 * the event's age, and that flag then feeds the state-change check, equality and hashing. For
 * display, positionDescription is replaced by the privacy string on private units, and
 * getStateColor picks a colour from the colour code or from the overridable calculateStateColor.
 * The companion writes fields in a fixed order and create reads them back in that same order
 * through the secondary constructor.
 */
package com.syleno.enduser.data.fleet

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.syleno.enduser.app.AppScopes
import com.syleno.enduser.data.fleet.asset.Asset
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.components.views.maps.osm.ColorCode
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.r3
import ct.utils.strings.StringRef
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
open class FleetUnit(
    open val id : Long? = null,

    open var latitude : String? = null,
    open var longitude : String? = null,
    open var ignition : Int? = null,
    open var bearing : Int? = null,

    // FLEET
    open val vehicle_name : String? = "",
    open val vehicleDescription : String? = null,
    open val clientVehicleDescription : String? = null,
    open val out_colour_code : String? = null,
    open val out_vehicle_type : Int? = null,
    open val outRobot : String? = null,


    open val terminal_event_type_id : Int = 0,
    open val clock : Int? = null,

    open val is_private : Boolean = false,

): Parcelable {

    /**
     * Takes eventTs in fifth place, between ignition and bearing, which is the order the Parceler
     * uses; the primary constructor has no eventTs parameter at all.
     */
    constructor(
        id : Long?,

        latitude : String?,
        longitude : String?,
        ignition : Int?,
        eventTs : String?,
        bearing : Int?,

        // FLEET
        vehicle_name : String?,
        vehicleDescription : String?,
        clientVehicleDescription : String?,
        out_colour_code : String?,
        out_vehicle_type : Int?,
        outRobot : String?,

        terminal_event_type_id : Int,
        clock : Int?,

        is_private : Boolean = false

    ) : this(id, latitude, longitude,ignition,bearing,vehicle_name,vehicleDescription,clientVehicleDescription,out_colour_code,out_vehicle_type,outRobot,terminal_event_type_id,clock,is_private) {

        // The body runs after every property initializer, so the isNoSignal computed by the
        // eventTs setter here is not reset by the false initializer.
        this.eventTs = eventTs

    }


    // used to create a copy of the object, can be overridden in sub classes
    internal open fun classCopy(): FleetUnit {
        // Returns a new unit with all defaults; none of this instance's values are carried over.
        return FleetUnit()
    }

    var eventTs : String? = null
    set(value) {
        field = value;
        // The argument is ignored; setNoSignal derives the flag from the eventTs just stored.
        setNoSignal(false)
    }

    private var isNoSignal : Boolean = false

    var positionDescription : StringRef? = null
        get() {

            // For private units the stored value is never returned; callers get the value from
            // R3.b for the privacy string instead.
            return if (is_private)  R3.b(R.string.global_privacy_on,null) else field

        }


    fun asAsset(): Asset? {

        // Lets callers narrow to Asset without a cast, getting null for any other kind of unit.
        return if( this is Asset) this else null

    }

    fun asFleetList(): FleetList? {

        return if( this is FleetList) this else null

    }

    internal open val stateIcon : Int
        @DrawableRes
        get() {

            // The base class has no state to show, so it returns the error icon; subclasses
            // override this.
            return  R.drawable.ic_icon_error

        }



    open fun isNoSignal() : Boolean{

        return isNoSignal

    }

    // a unit whose last event is older than a week has no signal
    open fun setNoSignal(value : Boolean){
        // An empty or null timestamp returns early and leaves the previous flag unchanged.
        if (eventTs.isNullOrEmpty())
            return

        try {
            // The pattern fixes the input shape, and the text is read in the device's default time
            // zone, since none is set on the formatter.
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            val eventItemDatetime = eventTs?.let { df.parse(it) }

            val currentDatetime = System.currentTimeMillis()

            if (eventItemDatetime != null) {
                val diffInMillis: Long = currentDatetime - eventItemDatetime.time
                val week = 7 * 24 * 60 * 60 * 1000L

                // The comparison is strict: an event 8 days old gives true, and one exactly
                // 604,800,000 ms old gives false.
                isNoSignal = diffInMillis > week

            } else {

                isNoSignal = false

            }

        } catch (e: Exception) {

            // A timestamp that cannot be parsed is reported and treated as having a signal.
            r3.a(e)

            isNoSignal = false

        }

    }

    open fun hasFilterTypeStateChanged(that : FleetUnit?): Boolean {

        if (that == null)
            // A missing or different unit does not count as a change, because the two states are
            // not comparable.
            return false

        if (this.id != that.id)
            return false

        // Only ignition, signal loss and event type count as filter-relevant changes; position or
        // name changes return false.
        if (this.ignition != that.ignition)
            return true

        if (this.isNoSignal() != that.isNoSignal())
            return true

        if (this.terminal_event_type_id != that.terminal_event_type_id)
            return true

        return false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Any FleetUnit subclass can pass this check, so a subclass instance may equal a base
        // instance with the same values.
        if (other !is FleetUnit) return false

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
        if (clock != other.clock) return false

        if (is_private != other.is_private) return false

        if (eventTs != other.eventTs) return false
        // Compared through raw, so for private units both sides use the privacy string and not the
        // stored description.
        if (positionDescription?.raw != other.positionDescription?.raw) return false

        // isNoSignal depends on the clock when eventTs was set, so two units with the same
        // timestamp can differ if it was set a week apart.
        if (isNoSignal() != other.isNoSignal()) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes exactly the fields equals compares, so equal units give equal hashes; a null
        // field contributes 0.
        var result = id.hashCode()

        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + ignition.hashCode()
        result = 31 * result + bearing.hashCode()

        result = 31 * result + vehicle_name.hashCode()
        result = 31 * result + vehicleDescription.hashCode()
        result = 31 * result + clientVehicleDescription.hashCode()
        result = 31 * result + out_colour_code.hashCode()
        result = 31 * result + out_vehicle_type.hashCode()
        result = 31 * result + outRobot.hashCode()

        result = 31 * result + terminal_event_type_id
        result = 31 * result + clock.hashCode()
        result = 31 * result + is_private.hashCode()

        result = 31 * result + eventTs.hashCode()
        result = 31 * result + positionDescription?.raw.hashCode()
        result = 31 * result + isNoSignal().hashCode()

        return result

    }

    internal open fun calculateStateColor() : String{
        // Default grey, used when colour coding is off; subclasses can compute a state-based
        // colour.
        return  "#666666"
    }

    internal open fun getStateColor(ctx : Context): String {
        var value : String
        if (is_private)
            // Private units are always grey, whatever the colour preference or code.
            value = "#666666"
        else {
            val preference = PreferencesManager.getInstance(ctx, AppScopes.authScope)
            value = if (preference.isColorCodeEnabled && out_colour_code != null) {
                if (out_colour_code != null && out_colour_code!!.startsWith("0x")) {
                    // A hex code such as 0xFF8800 becomes #FF8800; replace changes every
                    // occurrence of 0x, not only the prefix.
                    out_colour_code!!.replace("0x", "#")
                } else {
                    // Any code without the 0x prefix is treated as a colour name and resolved by
                    // ColorCode.
                    ColorCode.getColorByName(out_colour_code)
                }
            }
            else {
                calculateStateColor()
            }
        }

        return value

    }


    companion object : Parceler<FleetUnit> {

        override fun create(parcel: Parcel): FleetUnit {

            // Arguments are read in write order; a change to either side must be made to both, or
            // fields shift into the wrong slots.
            val item = FleetUnit(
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
                parcel.readValue(Boolean::class.java.classLoader) as Boolean
            )

            item.positionDescription = parcel.readString()?.let {
                // Rebuilds the description from the raw string written last; null stays null.
                R3.c(it)
            }

            return item

        }

        override fun FleetUnit.write(parcel: Parcel, flags: Int) {
            // writeValue is used for nullable numbers so null survives the round trip, while
            // terminal_event_type_id uses writeInt because it is never null.
            parcel.writeValue(id)

            parcel.writeString(latitude)
            parcel.writeString(longitude)
            parcel.writeValue(ignition)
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

            // Reads through the getter, so a private unit writes the privacy string's raw value; a
            // null description writes a null string.
            positionDescription?.raw.let {
                parcel.writeString(it)
            }

        }
    }

}
