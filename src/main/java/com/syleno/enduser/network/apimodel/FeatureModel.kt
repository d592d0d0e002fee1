/*
 * Describes one feature received as JSON: its id, description, enabled and display flags, optional
 * protector, live vision and challenge controllers, and an optional extra URL. It can also be
 * passed through an Android Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order: the four plain fields, then, for each optional object, an int marker (0 for null, 1
 * for present) followed by that object's own data. The CREATOR companion rebuilds instances
 * through the Parcel constructor.
 */
package com.syleno.enduser.network.apimodel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.syleno.enduser.network.apimodel.challenge.ChallengeController
import com.syleno.enduser.network.apimodel.services.protector.ProtectorControllerRes
import com.syleno.enduser.network.apimodel.vision.live.LiveVisionController
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

@Keep
data class FeatureModel (
    @SerializedName("out_feature_id")
    var outFeatureId : Int,

    @SerializedName("out_feature_decription")
    var outFeatureDecription : String? = null,

    @SerializedName("out_feature_enabled")
    var outFeatureEnabled : Boolean = false,

    @SerializedName("out_display_feature")
    var outFeatureDisplay : Boolean = false,

    @SerializedName("protectorController")
    var protectorController: ProtectorControllerRes? = null,

    @SerializedName("livevisionController")
    var liveVisionController: LiveVisionController? = null,

    @SerializedName("challengeController")
    var challengeController: ChallengeController? = null,

    @SerializedName("extra")
    var extra: Extra? = null,

        ): Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel wrote them, and reads each marker int before
     * choosing whether to call the matching creator, so one skipped or extra read would shift
     * every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else ProtectorControllerRes.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else LiveVisionController.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<ChallengeController>().createFromParcel(parcel),
        if (parcel.readInt() != 0) Extra.createFromParcel(parcel) else null
    ) {
    }

    /**
     * Booleans are stored as ints; for example, enabled true and display false write 1 then 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(outFeatureId)
        dest.writeString(outFeatureDecription)
        dest.writeInt(if (outFeatureEnabled) 1 else 0)
        dest.writeInt(if (outFeatureDisplay) 1 else 0)
        if (protectorController == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            // The !! is needed because a mutable property cannot be smart-cast after its null
            // check.
            protectorController!!.writeToParcel(dest,flags)
        }
        if (liveVisionController == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            liveVisionController!!.writeToParcel(dest,flags)
        }
        if (challengeController == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            challengeController!!.writeToParcel(dest,flags)
        }
        if (extra == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            extra!!.writeToParcel(dest,flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Wraps a single URL, and its parcel form is just that string.
     */
    @Keep
    data class Extra (
        var url : String = ""
    ):Parcelable{
        /**
         * The !! assumes a non-null string, which holds when the data came from writeToParcel
         * writing the non-null url.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!
        ) {
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Extra> {
            override fun createFromParcel(parcel: Parcel): Extra {
                return Extra(parcel)
            }

            override fun newArray(size: Int): Array<Extra?> {
                return arrayOfNulls(size)
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<FeatureModel> {
        override fun createFromParcel(parcel: Parcel): FeatureModel {
            return FeatureModel(parcel)
        }

        override fun newArray(size: Int): Array<FeatureModel?> {
            return arrayOfNulls(size)
        }
    }
}
