/*
 * Holds a service id and its designation, filled from JSON by Gson, and writes them to a Parcel as
 * an int followed by a string, which CREATOR reads back in the same order.
 */
package com.syleno.enduser.network.apimodel.services.protector

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ProtectorVehicleServicesRes(
    @field:SerializedName("id") val id: Int,
    @field:SerializedName("desig") val designation: String,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(it: Parcel, flags: Int) = with(it) {
        writeInt(id)
        writeString(designation)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProtectorVehicleServicesRes> = object : Parcelable.Creator<ProtectorVehicleServicesRes> {
            // The non-null assertion makes reading fail if the parcel holds a null string for
            // designation.
            override fun createFromParcel(source: Parcel) = ProtectorVehicleServicesRes(
                source.readInt(),
                source.readString()!!
            )

            override fun newArray(size: Int): Array<ProtectorVehicleServicesRes?> {
                return arrayOfNulls(size)
            }
        }
    }
}
