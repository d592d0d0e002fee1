/*
 * Models an OTP check for either an email address or a phone number, each tied to a Country. Each
 * variant builds a Gson JsonObject with the address or number under param, the country's dbUrl and
 * the otp code. Each variant also travels through a Parcel. Each CREATOR must read the strings in
 * exactly the order writeToParcel wrote them, and then let Country read its own fields from the
 * same parcel.
 */
package com.syleno.enduser.network.requests.account

import android.os.Parcel
import android.os.Parcelable
import com.syleno.enduser.data.country.Country
import com.google.gson.JsonObject

/**
 * Each subclass passes its own country here, so code holding only the base type can still read the
 * Country through countryData.
 */
sealed class OtpVerificationData(val countryData: Country): Parcelable {

    abstract fun toJsonObject(): JsonObject

    data class Email(
        val email:String,
        val otpCode: String,
        val country: Country
    ): OtpVerificationData(country) {
        override fun toJsonObject(): JsonObject {
            val jsonObj = JsonObject()
            jsonObj.addProperty("param", this.email)
            jsonObj.addProperty("dbUrl", this.country.dbUrl)
            jsonObj.addProperty("otp", this.otpCode)
            return jsonObj
        }
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Email> {
                // Reads email and then otpCode, then the Country, mirroring writeToParcel; a null
                // string read back throws at !!.
                override fun createFromParcel(parcel: Parcel) = Email(
                    email = parcel.readString()!!,
                    otpCode = parcel.readString()!!,
                    country = Country.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int) = arrayOfNulls<Email?>(size)
            }
        }
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.email)
            parcel.writeString(this.otpCode)
            // The Country is written last so that Country.CREATOR can read its fields after the
            // strings, at the same parcel position.
            this.country.writeToParcel(parcel, flags)
        }
    }

    data class Phone(
        val phoneCode: String,
        val phoneNumber: String,
        val otpCode: String,
        val country: Country
    ): OtpVerificationData(country) {
        override fun toJsonObject(): JsonObject {
            val jsonObj = JsonObject()
            jsonObj.addProperty("param", this.phoneNumber)
            // Only the phone variant adds country_code; the email JSON has just param, dbUrl and
            // otp.
            jsonObj.addProperty("country_code", this.phoneCode)
            jsonObj.addProperty("dbUrl", this.country.dbUrl)
            jsonObj.addProperty("otp", this.otpCode)
            return jsonObj
        }
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Phone> {
                // Reads the strings in written order: phoneCode, phoneNumber, otpCode. Swapping
                // two reads would exchange those fields without any error, because all of them are
                // strings.
                override fun createFromParcel(parcel: Parcel) = Phone(
                    phoneCode = parcel.readString()!!,
                    phoneNumber = parcel.readString()!!,
                    otpCode = parcel.readString()!!,
                    country = Country.CREATOR.createFromParcel(parcel)
                )

                override fun newArray(size: Int) = arrayOfNulls<Phone?>(size)
            }
        }
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.phoneCode)
            parcel.writeString(this.phoneNumber)
            parcel.writeString(this.otpCode)
            this.country.writeToParcel(parcel, flags)
        }
    }
}
