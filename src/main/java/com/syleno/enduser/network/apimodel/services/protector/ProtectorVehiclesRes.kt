/*
 * Pairs a vehicle id with its registration, filled from JSON by Gson, and makes the pair
 * Parcelable as a long followed by a string, read back in that order by CREATOR.
 */
package com.syleno.enduser.network.apimodel.services.protector

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ProtectorVehiclesRes(
    @field:SerializedName("vehicle_id") var vehicleId: Long,
    @field:SerializedName("registration") var registration: String,
) : Parcelable {

    override fun describeContents() = 0

    /**
     * vehicleId goes out through writeLong, so the reader must use readLong; reading it as an int
     * would leave the string that follows misaligned.
     */
    override fun writeToParcel(it: Parcel, flags: Int) = with(it) {
        writeLong(vehicleId)
        writeString(registration)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProtectorVehiclesRes> = object : Parcelable.Creator<ProtectorVehiclesRes> {
            override fun createFromParcel(source: Parcel): ProtectorVehiclesRes {
                // The non-null assertion on readString makes creation fail when the parcel carries
                // a null registration.
                return ProtectorVehiclesRes(
                    source.readLong(),
                    source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ProtectorVehiclesRes?> {
                return arrayOfNulls(size)
            }
        }
    }
}
