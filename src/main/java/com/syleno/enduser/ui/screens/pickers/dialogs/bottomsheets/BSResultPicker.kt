/*
 * Parcelable pair of an action source and a custom object, both covariant type parameters, written
 * to a parcel in declaration order with source first.
 */
package com.syleno.enduser.ui.screens.pickers.dialogs.bottomsheets

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.android.gms.signin.internal.d

@Keep
data class BSResultPicker<out ActionSource, out T>(
    val source: ActionSource,
    val customObject: T
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * writeValue records each value's type along with it, so a source or customObject of a type
     * Parcel cannot marshal makes this call throw.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeValue(source)
            writeValue(customObject)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BSResultPicker<*, *>> = d(4)
    }
}
