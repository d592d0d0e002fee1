/*
 * Maps the survey API's numeric type codes to enum constants, and lets each constant travel
 * through a Parcel by its name.
 */
package com.syleno.enduser.network.apimodel.survey

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class QuestionType : Parcelable {
    /**
     * Gson reads and writes this constant as the JSON string "0", not as its name.
     */
    @SerializedName("0")
    ADDITIONAL_FREE_TEXT,

    @SerializedName("1")
    FREE_TEXT,

    @SerializedName("2")
    SINGLE_SELECTION;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the constant name is written, so renaming a constant breaks reading parcels written
        // under the old name.
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<QuestionType> {
        override fun createFromParcel(parcel: Parcel): QuestionType {
            // valueOf throws on a name that matches no constant, and !! throws if the parcel held
            // a null string.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<QuestionType?> {
            return arrayOfNulls(size)
        }
    }

}
