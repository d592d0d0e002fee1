/*
 * Holds one answer to a survey question, tied to a question key and type. It is filled from or
 * sent as JSON by Gson, and copied through a Parcel field by field in a fixed order.
 */
package com.syleno.enduser.network.apimodel.survey

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SurveyAnswer(
    @SerializedName("answer")
    val answer: String,
    @SerializedName("key")
    val key: String,
    @SerializedName("type")
    val type: QuestionType
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(answer)
        dest.writeString(key)
        // The type is written inline by name with no class marker, so the reader must call
        // QuestionType's creator directly at this same position.
        type.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SurveyAnswer> {
        override fun createFromParcel(parcel: Parcel): SurveyAnswer {
            // Reads the fields in the order writeToParcel wrote them; a null answer or key string
            // throws through !!.
            return SurveyAnswer(
                parcel.readString()!!,
                parcel.readString()!!,
                QuestionType.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SurveyAnswer?> {
            return arrayOfNulls(size)
        }
    }

}
