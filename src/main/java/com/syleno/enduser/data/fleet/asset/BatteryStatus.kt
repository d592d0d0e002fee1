/*
 * Lists the charging states and parcels each one by its constant name. Reordering the constants
 * keeps old parcels readable, but renaming one breaks them.
 */
package com.syleno.enduser.data.fleet.asset

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
enum class BatteryStatus : Parcelable{
    CHARGING,
    NOT_CHARGING;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<BatteryStatus> {
        override fun createFromParcel(parcel: Parcel): BatteryStatus {
            // valueOf throws IllegalArgumentException for an unknown name, and !! throws if the
            // string is null.
            return BatteryStatus.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BatteryStatus?> {
            return arrayOfNulls(size)
        }

    }
}
