/*
 * Describes one selectable app language by native name, English name, local code and API code, and
 * makes it Parcelable by writing the four strings in a fixed order.
 */
package com.syleno.enduser.data.language

import android.os.Parcel
import android.os.Parcelable

data class AppLanguage(
    val language_native_name: String,
    val language_english_name: String,
    val language_code: String,
    val language_code_for_API: String
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(language_native_name)
            writeString(language_english_name)
            writeString(language_code)
            writeString(language_code_for_API)
        }
    }
    companion object CREATOR : Parcelable.Creator<AppLanguage> {
        /**
         * Reads the strings back in write order; each !! throws NullPointerException if a read
         * returns null, so no object is built with a missing field.
         */
        override fun createFromParcel(parcel: Parcel)= AppLanguage(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<AppLanguage?> {
            return arrayOfNulls(size)
        }

    }
}
