/*
 * Carries one nullable Boolean state and moves it across an Android Parcel so it can travel in an
 * Intent or Bundle. writeToParcel and CREATOR.createFromParcel must stay in step: a presence int
 * comes first, and only when it is 1 does a second int follow holding 1 for true or 0 for false.
 */
package com.syleno.enduser.network.apimodel.services.protector

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class HappyButtonServiceResponseModel(
    val state: Boolean? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null state is written as a single 0 marker
        if (state == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(
                when (state) {
                    true -> 1
                    else -> 0
                }
            )
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<HappyButtonServiceResponseModel> {

            // A first int of 0 gives null without reading a second int; any other first value
            // reads one more int, where 0 gives false and any nonzero value gives true, so the
            // pair 1,0 becomes false.
            override fun createFromParcel(source: Parcel): HappyButtonServiceResponseModel = HappyButtonServiceResponseModel(
                when (source.readInt()) {
                    0 -> null
                    else -> when (source.readInt()) {
                        0 -> false
                        else -> true
                    }
                }
            )

            override fun newArray(size: Int): Array<HappyButtonServiceResponseModel?> = arrayOfNulls(size)
        }
    }
}
