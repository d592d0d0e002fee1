/*
 * Holds one trip event record mapped from JSON by Gson's SerializedName keys, and lets it be
 * passed between Android components as a Parcelable. writeToParcel writes the fields in
 * declaration order, and Creator.createFromParcel reads them back in that same order. Adding,
 * removing or reordering a field therefore means changing both methods together. Each nullable
 * number is stored as a presence int followed by its value, while the two strings are written
 * directly.
 */
package com.syleno.enduser.network.apimodel.trips.events

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.syleno.enduser.app.common.writeFlaggedInt
import com.google.gson.annotations.SerializedName

@Keep
data class EventsActivityRes(
    @SerializedName("terminal_event_id") var terminalEventId: Long? = 0L ,
    @SerializedName("event_ts") var eventTs: String? = null ,
    @SerializedName("longitude") var longitude: Double? = null ,
    @SerializedName("latitude") var latitude: Double? = null ,
    @SerializedName("speed") var speed: Int? = 0 ,
    @SerializedName("bearing") var bearing: Int? = 0 ,
    @SerializedName("ignition") var ignition: Int? = 0 ,
    @SerializedName("road_speed") var roadSpeed: Int? = 0 ,
    @SerializedName("odometer") var odometer: Long? = 0L ,
    @SerializedName("rpm") var rpm: Int? = 0 ,
    @SerializedName("address") var address: String? = null

) : Parcelable {
    /**
     * The write order must match the constructor argument order in createFromParcel. For example,
     * a null longitude writes only 0, so the reader skips readDouble and its next int is the
     * latitude flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (terminalEventId == null)
            // A flag of 0 means null and no value follows; a flag of 1 means the value comes next.
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(terminalEventId!!)
        }

        dest.writeString(eventTs)

        if (longitude == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeDouble(longitude!!)
        }

        if (latitude == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeDouble(latitude!!)
        }

        // createFromParcel reads each of these Int fields as a flag int followed by an int value,
        // so writeFlaggedInt must write that same pair.
        if (speed == null)
            dest.writeInt(0)
        else
            dest.writeFlaggedInt(1, speed!!)

        if (bearing == null)
            dest.writeInt(0)
        else
            dest.writeFlaggedInt(1, bearing!!)

        if (ignition == null)
            dest.writeInt(0)
        else
            dest.writeFlaggedInt(1, ignition!!)

        if (roadSpeed == null)
            dest.writeInt(0)
        else
            dest.writeFlaggedInt(1, roadSpeed!!)

        if (odometer == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(odometer!!)
        }

        if (rpm == null)
            dest.writeInt(0)
        else
            dest.writeFlaggedInt(1, rpm!!)

        // readString at the end of createFromParcel restores this value, null included.
        dest.writeString(address)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so there are no special contents to report.
        return 0
    }

    class Creator : Parcelable.Creator<EventsActivityRes> {
        override fun createFromParcel(parcel: Parcel): EventsActivityRes {
            // Kotlin evaluates the arguments left to right, which keeps each read in step with the
            // order of the writes.
            val res = EventsActivityRes(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )

            return res
        }

        override fun newArray(size: Int): Array<EventsActivityRes?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is what Android's Parcelable
         * lookup expects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EventsActivityRes> = Creator()
    }
}
