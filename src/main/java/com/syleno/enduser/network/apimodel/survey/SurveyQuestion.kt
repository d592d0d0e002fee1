/*
 * Describes one survey question: its key, display text, type and an optional list of strings. Gson
 * fills it from JSON, and it is flattened into a Parcel in a fixed field order that
 * createFromParcel reads back in turn.
 */
package com.syleno.enduser.network.apimodel.survey

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SurveyQuestion(
    @SerializedName("key")
    val key: String,
    @SerializedName("questions")
    val questions: List<String>?,
    @SerializedName("text")
    val text: String,
    @SerializedName("type")
    val type: QuestionType
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        // A null list is written as length -1, and createStringArrayList turns that back into
        // null, so an absent list stays null after the round trip.
        dest.writeStringList(questions)
        dest.writeString(text)
        type.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SurveyQuestion> {
        override fun createFromParcel(parcel: Parcel): SurveyQuestion {
            // Reads in the order writeToParcel wrote: key, list, text, then the type name; a null
            // key or text throws through !!.
            return SurveyQuestion(
                parcel.readString()!!,
                parcel.createStringArrayList(),
                parcel.readString()!!,
                QuestionType.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SurveyQuestion?> {
            return arrayOfNulls(size)
        }
    }

}
