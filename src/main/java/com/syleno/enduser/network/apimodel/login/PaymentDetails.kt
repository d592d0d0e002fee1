/*
 * Carries two PaymentInfo blocks and a reference string, filled by Gson and passed between Android
 * components as a Parcelable. writeToParcel writes ozowo, then reference, then vcs, and Creator
 * reads them back in that same order, so the two must change together.
 */
package com.syleno.enduser.network.apimodel.login

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentDetails(

    @SerializedName("ozowo")
    val ozowo: PaymentInfo,

    @SerializedName("reference")
    val reference: String,

    @SerializedName("vcs")
    val vcs: PaymentInfo

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ozowo.writeToParcel(dest, flags)
        dest.writeString(reference)
        vcs.writeToParcel(dest, flags)
    }

    companion object {

        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PaymentDetails> {

        override fun createFromParcel(parcel: Parcel): PaymentDetails {

            // If the parcel holds a null reference, the !! throws a NullPointerException.
            return PaymentDetails(
                PaymentInfo.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                PaymentInfo.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(i: Int): Array<PaymentDetails?> {
            return arrayOfNulls(i)
        }
    }
}
