/*
 * Describes a country the app can serve: its server hosts, map tiles, units, dialling code and
 * flag. It can be passed between Android components as a Parcelable. writeToParcel and
 * createFromParcel must keep the same field order and types, because a Parcel stores values
 * without names.
 */
package com.syleno.enduser.data.country

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Country(
    val name: String,
    val endpoint: String,
    val dbUrl: String,
    val appsUrl: String,
    val languageApiCode: String? = "en",
    val country_code: String?,
    val commsUrl: String?,
    val fleetWebUrl: String?,
    val isCoordinate: Boolean,
    val tiles: String,
    val useMetric: Boolean,
    val phoneCode: String,
    val flagRes: Int
) : Parcelable {
    /**
     * Built from appsUrl and endpoint each time it is read, so it is never written to the parcel.
     */
    val baseUrl: String
        get() = "https://${appsUrl}/${endpoint}"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(endpoint)
        parcel.writeString(dbUrl)
        parcel.writeString(appsUrl)
        parcel.writeString(languageApiCode)
        parcel.writeString(country_code)
        parcel.writeString(commsUrl)
        parcel.writeString(fleetWebUrl)
        // Booleans are written as 1 or 0, and createFromParcel reads any non-zero value as true.
        parcel.writeInt(if (isCoordinate) 1 else 0)
        parcel.writeString(tiles)
        parcel.writeInt(if (useMetric) 1 else 0)
        parcel.writeString(phoneCode)
        parcel.writeInt(flagRes)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            // Reads fields in the order they were written. The fields that cannot be null use !!,
            // so a null in one of those positions throws; the four nullable strings come back as
            // written.
            return Country(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }
}
