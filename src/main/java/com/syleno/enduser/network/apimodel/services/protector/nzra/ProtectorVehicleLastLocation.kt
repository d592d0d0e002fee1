/*
 * Carries a vehicle's last latitude and longitude as nullable strings from JSON, and writes them
 * into and back out of a Parcel for passing between Android components.
 */
package com.syleno.enduser.network.apimodel.services.protector.nzra

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ProtectorVehicleLastLocation(
    @SerializedName("lat")
    val lat: String? = null,
    @SerializedName("long")
    val long: String? = null
):Parcelable{
    companion object CREATOR : Parcelable.Creator<ProtectorVehicleLastLocation> {
        override fun createFromParcel(parcel: Parcel): ProtectorVehicleLastLocation {
            // Reads lat, then long, matching the order in writeToParcel; a null written for either
            // comes back as null.
            return ProtectorVehicleLastLocation(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ProtectorVehicleLastLocation?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lat)
        parcel.writeString(long)
    }

    override fun describeContents(): Int {
        return 0
    }
}
