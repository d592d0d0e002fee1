/*
 * Holds a screen number and optional terms and privacy texts, filled from JSON by Gson through the
 * SerializedName keys, and makes both this class and the nested ConditionsRes Parcelable. The
 * outer writer puts mrkScreen first, then a 0/1 flag for conditions, and when the flag is 1 it
 * hands the same Parcel to ConditionsRes.writeToParcel. The outer CREATOR reads in that order and
 * delegates to ConditionsRes.CREATOR, so any field order change on one side must be mirrored on
 * the other.
 */
package com.syleno.enduser.network.apimodel.services.protector

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ProtectorControllerRes(
    @field:SerializedName("mrk_screen") var mrkScreen: Int = 0,
    @field:SerializedName("conditions") var conditions: ConditionsRes? = null,
) : Parcelable {

    @Keep
    data class ConditionsRes(
        @field:SerializedName("terms_cond")
        var terms: String? = null,
        @field:SerializedName("privacy")
        var privacy: String? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ConditionsRes> = object : Parcelable.Creator<ConditionsRes> {
                override fun createFromParcel(source: Parcel): ConditionsRes {
                    return ConditionsRes(
                        source.readString(),
                        source.readString()
                    )
                }

                override fun newArray(size: Int): Array<ConditionsRes?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents() = 0

        /**
         * Both strings are written even when null, and readString returns null for them on the
         * other side, so null terms or privacy survive the round trip.
         */
        override fun writeToParcel(it: Parcel, flags: Int) = with(it) {
            writeString(terms)
            writeString(privacy)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(it: Parcel, flags: Int) = with(it) {
        writeInt(mrkScreen)
        if (conditions == null) writeInt(0) else {
            writeInt(1)
            conditions!!.writeToParcel(this, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProtectorControllerRes> = object : Parcelable.Creator<ProtectorControllerRes> {
            override fun createFromParcel(source: Parcel): ProtectorControllerRes {
                return ProtectorControllerRes(
                    source.readInt(),
                    source.readInt().takeIf { it != 0 }?.run { ConditionsRes.CREATOR.createFromParcel(source) }
                )
            }

            override fun newArray(size: Int): Array<ProtectorControllerRes?> {
                return arrayOfNulls(size)
            }
        }
    }
}
