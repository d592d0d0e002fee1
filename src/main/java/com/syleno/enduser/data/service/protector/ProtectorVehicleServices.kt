/*
 * Pairs a protector service id with its server designation so it can be passed as a Parcelable.
 * The designation is private and used only when parceling. Display text depends on the id alone.
 */
package com.syleno.enduser.data.service.protector

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.android.gms.internal.mlkit_vision_common.R3
import ct.utils.strings.StringRef

@Keep
data class ProtectorVehicleServices (
    val id: Int,
    private val serverDesignation: String
) : Parcelable {

    fun getUITextRepresentation(): StringRef {
        // Ids 1, 2 and 6 have fixed labels. Every other id shows the generic "Protector".
        return when (id) {
            1 -> R3.c("Accident")
            2 -> R3.c("Medical Assistance")
            6 -> R3.c("Roadside Assistance")
            else -> R3.c("Protector")
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order (id, then designation) must match the read order in createFromParcel.
        dest.writeInt(id)
        dest.writeString(serverDesignation)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProtectorVehicleServices> {
        override fun createFromParcel(parcel: Parcel): ProtectorVehicleServices {
            // `!!` throws if the parcel holds a null string.
            return ProtectorVehicleServices(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ProtectorVehicleServices?> {
            return arrayOfNulls(size)
        }
    }
}
