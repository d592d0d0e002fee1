/*
 * Parcelable result of the image source picker, with hand-written equals, hashCode and toString
 * that match what a data class would generate from source and customObject. It is written to a
 * parcel as the source's constant name followed by customObject.
 */
package com.syleno.enduser.ui.screens.pickers.dialogs.bottomsheets.imagepicker

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.signin.internal.d

class ResultImageSourcePicker<out T>(val source: ImageSource, val customObject: T?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResultImageSourcePicker<*>) return false

        if (source != other.source) return false
        // Equality of customObject delegates to T's own equals.
        if (customObject != other.customObject) return false

        return true
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        // Multiplying by 31 mixes the two field hashes; a null customObject contributes 0, so
        // results with equal sources and null objects hash alike.
        result = 31 * result + (customObject?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResultImageSourcePicker<*>> = d(5)
    }

    override fun toString(): String {
        return "ResultImageSourcePicker(source=$source, customObject=$customObject)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(source.name)
            writeValue(customObject)
        }
    }
}
