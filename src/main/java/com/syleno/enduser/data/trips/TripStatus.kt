/*
 * Carries a trip's type id and optional server description through Android Parcels and picks
 * display text for it.
 */
package com.syleno.enduser.data.trips

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3

import ct.utils.strings.StringRef

@Keep
data class TripStatus(
    val id: Int? = null,
    private val serverDescription: String? = null,
) :
    Parcelable {

    /**
     * Rebuilds a TripStatus by reading fields in exactly the order writeToParcel wrote them.
     */
    class Creator : Parcelable.Creator<TripStatus> {
        override fun createFromParcel(parcel: Parcel): TripStatus {
            return TripStatus(
                id = if (parcel.readInt() == 0) null else parcel.readInt(),
                serverDescription = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TripStatus?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by name when
         * unmarshalling a Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TripStatus> = Creator()
    }

    // Known type ids use local strings; any other id falls back to the server's description.
    fun getDescription(): StringRef? {
        return when (id) {
            0 -> R3.b(R.string.NoType, null)
            1 -> R3.b(R.string.Business, null)
            2 -> R3.b(R.string.Private, null)
            else -> {
                // An unknown or null id with no server description yields no text at all.
                val description = serverDescription ?: return null
                return R3.c(description)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Writes a presence flag before the id (1 then the value, or just 0) so a null id survives;
     * createFromParcel must read the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        id?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        dest.writeString(serverDescription)
    }


}
