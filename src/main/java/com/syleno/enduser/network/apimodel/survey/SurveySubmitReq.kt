/*
 * Wraps the answers sent when a survey is submitted, which Gson serializes under the JSON key
 * "answers". In a Parcel they are stored as a count followed by each answer inline.
 */
package com.syleno.enduser.network.apimodel.survey

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SurveySubmitReq(
    @SerializedName("answers")
    val surveyAnswers: List<SurveyAnswer>
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count tells createFromParcel how many answers to read; two answers give 2, followed
        // by answer, key and type name twice.
        dest.writeInt(surveyAnswers.size)
        for (answer in surveyAnswers) {
            answer.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SurveySubmitReq> {
        override fun createFromParcel(parcel: Parcel): SurveySubmitReq {
            val size = parcel.readInt()
            // List calls the lambda for indices 0 to size-1 in order, so each call consumes the
            // next answer from the parcel.
            val answers = List(size) {  SurveyAnswer.CREATOR.createFromParcel(parcel)}
            return SurveySubmitReq(answers)
        }

        override fun newArray(size: Int): Array<SurveySubmitReq?> {
            return arrayOfNulls(size)
        }
    }

}
