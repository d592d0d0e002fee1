/*
 * Holds the result rows returned after a trip update, each carrying an error code and a message
 * read from JSON by Gson. Each row parcels as two plain strings. The outer object writes the row
 * count before the rows, so its creator knows how many rows to read back in the same order.
 */
package com.syleno.enduser.network.apimodel.trips

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TripUpdateRes(
    @SerializedName("results")
    val results: List<Results>
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(results.size)
        for (result in results) {
            result.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every parameter has a default, so Kotlin adds a no-argument constructor; Gson uses it,
     * leaving "" for keys missing from the JSON, while an explicit null stays null.
     */
    @Keep
    data class Results(
        @SerializedName("out_error_code")
        var out_error_code: String? = "",
        @SerializedName("out_message")
        var out_message: String? = ""
    ) : Parcelable {

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(out_error_code)
            dest.writeString(out_message)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Results> {
            override fun createFromParcel(parcel: Parcel): Results {
                // There is no !! here, so a null code or message survives the round trip.
                return Results(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Results?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<TripUpdateRes> {
        override fun createFromParcel(parcel: Parcel): TripUpdateRes {
            val size = parcel.readInt()
            // Each call reads the next row's two strings, matching the loop in writeToParcel.
            val list = List(size) { Results.CREATOR.createFromParcel(parcel) }
            return TripUpdateRes(list)
        }

        override fun newArray(size: Int): Array<TripUpdateRes?> {
            return arrayOfNulls(size)
        }
    }

}
