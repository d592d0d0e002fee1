/*
 * Holds a vehicle ID, registration, coordinates and mobile number that Gson writes under the
 * annotated keys, with latitude as lat and longitude as long, and that can also pass through a
 * Parcel.
 */
package com.syleno.enduser.network.requests.services.protector

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProtectorNZAskAssistanceReq(
    @SerializedName("vehicleID") val vehicleID: Long,
    @SerializedName("registration") val registration: String,
    @SerializedName("lat") val latitude: Double,
    @SerializedName("long") val longitude: Double,
    @SerializedName("mobile_number") val mobile_number: String
) : Parcelable {
    /**
     * Writes the fields in constructor order, and Parcel values carry no names, so any reordering
     * here must be matched in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(vehicleID)
        dest.writeString(registration)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(mobile_number)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProtectorNZAskAssistanceReq> {
        /**
         * Reads the values back in the order they were written, and each !! throws
         * NullPointerException if the string read is null.
         */
        override fun createFromParcel(parcel: Parcel): ProtectorNZAskAssistanceReq {
            return ProtectorNZAskAssistanceReq(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProtectorNZAskAssistanceReq?> {
            return arrayOfNulls(size)
        }
    }
}
