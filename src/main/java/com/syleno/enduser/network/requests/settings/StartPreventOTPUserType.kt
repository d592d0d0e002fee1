/*
 * Maps two user types to the integers in serverType and parcels each constant by its name.
 */
package com.syleno.enduser.network.requests.settings

import android.os.Parcel
import android.os.Parcelable

enum class StartPreventOTPUserType(val serverType: Int): Parcelable {
    OTP_TYPE_ADMIN_USER(1),
    OTP_TYPE_SUB_USER(2);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }

    companion object CREATOR : Parcelable.Creator<StartPreventOTPUserType> {
        override fun createFromParcel(parcel: Parcel): StartPreventOTPUserType {
            // valueOf throws IllegalArgumentException if the name matches no constant, so renaming
            // a constant breaks reading Parcels written with the old name.
            return StartPreventOTPUserType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<StartPreventOTPUserType?> {
            return arrayOfNulls(size)
        }
    }

}
