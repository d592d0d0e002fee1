/*
 * Holds the SUCCESS flag and url returned for an assistance request. Gson fills it from JSON, and
 * the Parcelable methods carry it between Android components.
 */
package com.syleno.enduser.network.apimodel.services.protector.nzra

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProtectorNZAskAssistanceRes(
    @SerializedName("SUCCESS")
    val success: Boolean,

    @SerializedName("url")
    val url: String
): Parcelable{
    companion object CREATOR : Parcelable.Creator<ProtectorNZAskAssistanceRes> {
        override fun createFromParcel(parcel: Parcel): ProtectorNZAskAssistanceRes {
            // Reads the fields in the order writeToParcel wrote them, and any nonzero int becomes
            // true.
            return ProtectorNZAskAssistanceRes(
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProtectorNZAskAssistanceRes?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as 1 or 0 because Parcel has no direct Boolean write here.
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }
}
