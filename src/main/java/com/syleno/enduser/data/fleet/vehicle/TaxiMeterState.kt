/*
 * Holds a taxi meter's state and fare as nullable strings and makes them Parcelable so they can
 * travel in a Bundle or Intent.
 */
package com.syleno.enduser.data.fleet.vehicle

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class TaxiMeterState(
    var state: String? = null,
    var fare: String? = null,
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // Write order must match the read order in createFromParcel, state then fare, or the
            // two values swap.
            writeString(state)
            writeString(fare)
        }
    }
    companion object CREATOR : Parcelable.Creator<TaxiMeterState> {
        override fun createFromParcel(parcel: Parcel) = TaxiMeterState(
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<TaxiMeterState?> {
            return arrayOfNulls(size)
        }
    }
}
