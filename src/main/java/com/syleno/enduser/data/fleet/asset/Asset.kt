/*
 * Models a tracked asset as a FleetUnit with no vehicle description, adding an optional battery
 * and a colour and icon that depend only on isNoSignal(). The primary constructor fills the base
 * fields. The secondary one also sets positionDescription and battery, and classCopy relies on it
 * to carry both over. Parcelling goes through the companion's write and createFromParcel, which
 * must agree field by field. positionDescription and battery are restored after construction
 * because the primary constructor does not take them.
 */
package com.syleno.enduser.data.fleet.asset

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3

import ct.utils.strings.StringRef

@Keep
class Asset(
    override val id: Long?,
    override var latitude: String?,
    override var longitude: String?,
    override var ignition: Int?,
    eventTsSub: String?,
    override var bearing: Int?,
    override val vehicle_name: String?,
    override val clientVehicleDescription: String?,
    override val out_colour_code: String?,
    override val out_vehicle_type: Int?,
    override val outRobot: String?,
    override val terminal_event_type_id: Int,
    override val clock: Int?,
    override val is_private: Boolean
) : FleetUnit(
    id = id,
    latitude = latitude,
    longitude = longitude,
    ignition = ignition,
    eventTs = eventTsSub,
    bearing = bearing,
    vehicle_name = vehicle_name,
    vehicleDescription = null,
    clientVehicleDescription = clientVehicleDescription,
    out_colour_code = out_colour_code,
    out_vehicle_type = out_vehicle_type,
    outRobot = outRobot,
    terminal_event_type_id = terminal_event_type_id,
    clock = clock,
    is_private = is_private
), Parcelable {
    /**
     * This is mutable and outside the primary constructor. It takes part in equals and hashCode,
     * so changing it alters an asset's equality.
     */
    var battery: Battery? = null

    /**
     * Grey when there is no signal, otherwise green. Ignition plays no part.
     */
    override fun calculateStateColor() : String  = if (isNoSignal()) "#666666" else "#6BA238"

    override val stateIcon: Int
        get() = if (isNoSignal()) R.drawable.ic_asset_tracker_nosignal else R.drawable.ic_asset_tracker

    /**
     * super.equals must pass first. Fields not re-checked below, such as out_colour_code or
     * eventTs, affect equality only through that base comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Asset) return false
        if (!super.equals(other)) return false

        if (id != other.id) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (ignition != other.ignition) return false
        if (bearing != other.bearing) return false
        if (vehicle_name != other.vehicle_name) return false
        if (clientVehicleDescription != other.clientVehicleDescription) return false
        if (clock != other.clock) return false
        if (is_private != other.is_private) return false
        if (battery != other.battery) return false

        return true
    }

    /**
     * This starts from super.hashCode() and mixes in the same fields that equals compares, so
     * equal assets hash equally. Nullable Ints add their value directly, and null adds 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (ignition ?: 0)
        result = 31 * result + (bearing ?: 0)
        result = 31 * result + (vehicle_name?.hashCode() ?: 0)
        result = 31 * result + (clientVehicleDescription?.hashCode() ?: 0)
        result = 31 * result + (clock ?: 0)
        result = 31 * result + is_private.hashCode()
        result = 31 * result + (battery?.hashCode() ?: 0)
        return result
    }

    /**
     * The copy goes through the secondary constructor, so positionDescription and battery are
     * carried over.
     */
    override fun classCopy(): Asset {
        return Asset(
            id = id,
            latitude = latitude,
            longitude = longitude,
            ignition = ignition,
            eventTsSub = eventTs,
            bearing = bearing,
            vehicle_name = vehicle_name,
            clientVehicleDescription = clientVehicleDescription,
            positionDescription = positionDescription,
            out_colour_code = out_colour_code,
            out_vehicle_type = out_vehicle_type,
            outRobot = outRobot,
            terminal_event_type_id = terminal_event_type_id,
            clock = clock,
            is_private = is_private,
            battery = battery,
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Asset.write(this, parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<Asset> {
        override fun createFromParcel(parcel: Parcel): Asset {
            // Arguments are positional and follow the exact order used in write. Nullable numbers
            // come back through readValue so a written null stays null. is_private is cast
            // non-null because write always stores a Boolean.
            val asset = Asset(
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readInt(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Boolean::class.java.classLoader) as Boolean
            )
            // Only the raw string of positionDescription travels in the parcel. A null string
            // leaves positionDescription null.
            val positionDescription = parcel.readString()
            asset.positionDescription = positionDescription?.let {
                R3.c(it)
            }
            // Battery is read with readValue, which needs Battery's class loader to find its
            // CREATOR.
            val p = parcel.readValue(Battery::class.java.classLoader) as Battery?
            asset.battery = p
            return asset
        }

        override fun newArray(size: Int): Array<Asset?> {
            return arrayOfNulls(size)
        }

        // Field order must match createFromParcel
        fun write(that: Asset, parcel: Parcel, flags: Int) {
            // writeValue is used for the nullable boxed fields so that null survives the trip.
            // Only terminal_event_type_id, which is non-null, uses writeInt.
            parcel.writeValue(that.id)
            parcel.writeString(that.latitude)
            parcel.writeString(that.longitude)
            parcel.writeValue(that.ignition)
            parcel.writeString(that.eventTs)
            parcel.writeValue(that.bearing)
            parcel.writeString(that.vehicle_name)
            parcel.writeString(that.clientVehicleDescription)
            parcel.writeString(that.out_colour_code)
            parcel.writeValue(that.out_vehicle_type)
            parcel.writeString(that.outRobot)
            parcel.writeInt(that.terminal_event_type_id)
            parcel.writeValue(that.clock)
            parcel.writeValue(that.is_private)
            val positionDescription = that.positionDescription
            // Only raw is stored; createFromParcel rebuilds positionDescription from it.
            parcel.writeString(positionDescription?.raw)
            val p = that.battery
            parcel.writeValue(p)
        }
    }
    /**
     * This delegates all base fields to the primary constructor, then sets the two extras that it
     * cannot take.
     */
    constructor(id: Long?, latitude: String?, longitude: String?, ignition: Int?, eventTsSub: String?, bearing: Int?, vehicle_name: String?, clientVehicleDescription: String?, positionDescription: StringRef?, out_colour_code: String?, out_vehicle_type: Int?, outRobot: String?, terminal_event_type_id: Int, clock: Int?, is_private: Boolean, battery: Battery?) : this(
        id,
        latitude,
        longitude,
        ignition,
        eventTsSub,
        bearing,
        vehicle_name,
        clientVehicleDescription,
        out_colour_code,
        out_vehicle_type,
        outRobot,
        terminal_event_type_id,
        clock,
        is_private
    ) {
        this.positionDescription = positionDescription
        this.battery = battery
    }
}
