/*
 * Makes an account entry (user id, display name and country) Parcelable by hand so it can be
 * passed between Android components in Bundles or Intents.
 */
package com.syleno.enduser.data.selectaccount

import android.os.Parcel
import android.os.Parcelable

import com.syleno.enduser.data.country.Country

data class AccountData(
    val userId: String,
    val name: String,
    val country: Country
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, and reads the country
     * through Country.CREATOR to mirror country.writeToParcel. The !! on each string throws if a
     * null was stored in that slot.
     */
    class Creator : Parcelable.Creator<AccountData> {
        override fun createFromParcel(parcel: Parcel) = AccountData(
            userId = parcel.readString()!!,
            name = parcel.readString()!!,
            country = Country.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<AccountData>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountData> = Creator()
    }

    override fun describeContents() = 0

    /**
     * This write order is the parcel format, and any change must be matched in Creator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(name)
        country.writeToParcel(dest, flags)
    }
}
