/*
 * Holds a balance and a payment link as strings, parcelled as two strings that are written and
 * read back in declaration order.
 */
package com.syleno.enduser.network.apimodel.login

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentInfo(
    @field:SerializedName("balance")
    val balance: String,
    @field:SerializedName("paymentLink")
    val paymentLink: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(balance)
        dest.writeString(paymentLink)
    }

    companion object {

        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PaymentInfo> {

        override fun createFromParcel(parcel: Parcel): PaymentInfo {
            // Kotlin evaluates arguments left to right, so the first read fills balance, and a
            // null string in the parcel throws at !!.
            return PaymentInfo(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(i: Int): Array<PaymentInfo?> {
            return arrayOfNulls(i)
        }
    }
}
