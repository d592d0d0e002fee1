/*
 * Holds an optional phone number and an optional email, parcelled as two strings in that order.
 */
package com.syleno.enduser.network.apimodel.login

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TwoFactorAuth(
    @SerializedName("phoneNumber")
    val phoneNumber: String?,
    @SerializedName("email")
    val email: String?
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(phoneNumber)
        dest.writeString(email)
    }

    companion object {

        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<TwoFactorAuth> {

        /**
         * writeString accepts null and readString returns it, so either field comes back as null
         * after a round trip, with no exception.
         */
        override fun createFromParcel(parcel: Parcel) = TwoFactorAuth(
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<TwoFactorAuth?>(size)
    }
}
