/*
 * Holds an asset's optional battery level and charging status and parcels each one behind a
 * presence flag. A flag of 0 means null and 1 means a value follows, so a missing percentage is
 * not confused with 0.
 */
package com.syleno.enduser.data.fleet.asset

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class Battery(
    val percentage: Float?,
    val status: BatteryStatus?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (percentage == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(percentage)
        }

        if (status == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            status.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Battery> {
        override fun createFromParcel(parcel: Parcel): Battery {
           // Kotlin evaluates arguments left to right, so this reads flag, float, flag, status in
           // the same order writeToParcel wrote them.
           return Battery(if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null
                else BatteryStatus.createFromParcel(parcel)
                )
        }

        override fun newArray(size: Int): Array<Battery?> {
            return arrayOfNulls(size)
        }
    }
}
