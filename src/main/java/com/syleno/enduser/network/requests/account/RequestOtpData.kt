/*
 * Describes where an OTP should be sent: an email address, or a phone number with its country
 * code, each tied to a Country. toJsonObject builds the send request, and toVerificationData
 * copies the same fields plus the code the user entered into the matching OtpVerificationData
 * variant. Both variants are Parcelable: they write their strings first and the Country last, and
 * their CREATORs read the fields back in that order.
 */
package com.syleno.enduser.network.requests.account

import android.os.Parcel
import android.os.Parcelable
import com.syleno.enduser.data.country.Country
import com.google.gson.JsonObject

sealed class RequestOtpData(val countryData: Country): Parcelable {

    abstract fun toJsonObject(): JsonObject

    /**
     * Email maps to OtpVerificationData.Email and Phone to OtpVerificationData.Phone, passing
     * along the same Country instance.
     */
    abstract fun toVerificationData(otpCode: String): OtpVerificationData

    data class Email(
        val email:String,
        val country: Country
    ): RequestOtpData(country) {
        override fun toJsonObject(): JsonObject {
            val jsonObj = JsonObject()
            // The request body has no otp key; that key appears only after toVerificationData.
            jsonObj.addProperty("param", this.email)
            jsonObj.addProperty("dbUrl", this.country.dbUrl)
            return jsonObj
        }

        override fun toVerificationData(otpCode: String) = OtpVerificationData.Email(this.email,otpCode,
            this.country)
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Email> {
                override fun createFromParcel(parcel: Parcel) = Email(
                    email = parcel.readString()!!,
                    country = Country.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int) = arrayOfNulls<Email?>(size)
            }
        }
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.email)
            this.country.writeToParcel(parcel, flags)
        }
    }

    data class Phone(
        val phoneCode: String,
        val phoneNumber: String,
        val country: Country
    ): RequestOtpData(country) {
        override fun toJsonObject(): JsonObject {
            val jsonObj = JsonObject()
            jsonObj.addProperty("param", this.phoneNumber)
            // The code and the number go under separate keys; for example, phoneCode "44" and
            // phoneNumber "7700" give param "7700" and country_code "44".
            jsonObj.addProperty("country_code", this.phoneCode)
            jsonObj.addProperty("dbUrl", this.country.dbUrl)
            return jsonObj
        }

        override fun toVerificationData(otpCode: String): OtpVerificationData {
            return OtpVerificationData.Phone(this.phoneCode, this.phoneNumber, otpCode,
                this.country)
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Phone> {
                // Reads phoneCode before phoneNumber, matching writeToParcel; a null string read
                // back throws at !!.
                override fun createFromParcel(parcel: Parcel) = Phone(
                    phoneCode = parcel.readString()!!,
                    phoneNumber = parcel.readString()!!,
                    country = Country.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int) = arrayOfNulls<Phone?>(size)
            }
        }
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.phoneCode)
            parcel.writeString(this.phoneNumber)
            this.country.writeToParcel(parcel, flags)
        }
    }
}
