/*
 * Carries one trip day's header data (the day, an optional vehicle id and optional start and end
 * text) through a Parcel by hand. writeToParcel and CREATOR must keep the same field order: the
 * date as a Serializable, then a presence flag and the id, then the two strings.
 */
package com.syleno.enduser.ui.screens.features.trips.tabs.detail

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.time.LocalDate

@Keep
data class TripsDayHeaderVM(
    val day: LocalDate,
    val vehicleID: Long?,
    val startDate: String?,
    val endDate: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(day)
        // A 0 flag stands for a null id and a 1 comes before the id, so createFromParcel reads one
        // int before it decides whether to read a long.
        if (vehicleID == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(vehicleID)
        }
        dest.writeString(startDate)
        dest.writeString(endDate)
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<TripsDayHeaderVM> = object : Parcelable.Creator<TripsDayHeaderVM> {
            override fun createFromParcel(parcel: Parcel) = TripsDayHeaderVM(
                parcel.readSerializable() as LocalDate,
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString()
            )

            // Gives the framework an empty typed array of the requested size for parcelled arrays.
            override fun newArray(size: Int) = arrayOfNulls<TripsDayHeaderVM>(size)
        }
    }
}
