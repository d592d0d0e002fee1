/*
 * Holds a marketing-screen payload that Gson fills from JSON through the SerializedName keys, and
 * lets it travel between Android components as a Parcelable. The top-level response holds a
 * nullable integer and a nullable Screens. Screens holds text fields, two nullable lists and a
 * nullable Buttons. Each class writes its fields to a Parcel in a fixed order, and its CREATOR
 * reads them back in exactly that order, so both sides must change together. Nullable non-string
 * values get a leading int flag, 0 for null and 1 for present, while strings rely on Parcel's own
 * null handling.
 */
package com.syleno.enduser.network.apimodel.vision.live

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VisionMarketingScreenResponse(

    @SerializedName("mrk_screen")
    val mrkScreen: Int? = 0,

    @SerializedName("screens")
    val screens: Screens? = null
) : Parcelable {
    @Keep
    data class Screens(

        @SerializedName("title")
        val title: String? = null,

        @SerializedName("imagePath")
        val imagePath: String? = null,

        @SerializedName("video-title")
        val videoTitle: String? = null,

        @SerializedName("video")
        val video: String? = null,

        @SerializedName("carousel-title")
        val carouselTitle: String? = null,

        @SerializedName("carousel")
        val carousels: List<Carousel>? = null,

        @SerializedName("description")
        val description: String? = null,

        @SerializedName("description-items")
        val descriptionItems: List<DescriptionItem>? = null,

        @SerializedName("footer")
        val footer: String? = null,

        @SerializedName("buttons")
        val buttons: Buttons? = null
    ) : Parcelable {

        @Keep
        data class DescriptionItem(
            @SerializedName("title")
            val title: String? = null,
            @SerializedName("body")
            val body: String? = null
        ) : Parcelable {
            /**
             * Writes title, then body. createFromParcel reads in the same order, so changing the
             * order on one side only would swap the two values.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(title)
                dest.writeString(body)
            }

            /**
             * 0 means the parcel carries no file descriptors.
             */
            override fun describeContents(): Int = 0

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<DescriptionItem> =
                    object : Parcelable.Creator<DescriptionItem> {
                        override fun createFromParcel(parcel: Parcel): DescriptionItem =
                            DescriptionItem(parcel.readString(), parcel.readString())

                        // Returns an array of the requested size, filled with nulls.
                        override fun newArray(size: Int): Array<DescriptionItem?> =
                            arrayOfNulls(size)
                    }
            }
        }

        @Keep
        data class Buttons(
            @SerializedName("call-button-title")
            val callButtonTitle: String? = null,
            @SerializedName("remindmelater-button-title")
            val remindMeLaterButtonTitle: String? = null
        ) : Parcelable {
            /**
             * Same two-string layout as DescriptionItem. The call title comes first and the
             * remind-later title second.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(callButtonTitle)
                dest.writeString(remindMeLaterButtonTitle)
            }

            override fun describeContents(): Int = 0

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Buttons> = object : Parcelable.Creator<Buttons> {
                    override fun createFromParcel(parcel: Parcel): Buttons =
                        Buttons(parcel.readString(), parcel.readString())

                    override fun newArray(size: Int): Array<Buttons?> = arrayOfNulls(size)
                }
            }
        }

        @Keep
        data class Carousel(
            @SerializedName("imagePath")
            val imagePath: String? = null,
            @SerializedName("message")
            val message: String? = null
        ) : Parcelable {
            /**
             * Writes imagePath, then message. Screens writes these records back to back with no
             * per-item flag.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(imagePath)
                dest.writeString(message)
            }

            override fun describeContents(): Int = 0

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Carousel> = object : Parcelable.Creator<Carousel> {
                    override fun createFromParcel(parcel: Parcel): Carousel =
                        Carousel(parcel.readString(), parcel.readString())

                    override fun newArray(size: Int): Array<Carousel?> = arrayOfNulls(size)
                }
            }
        }

        /**
         * The layout is five strings, the carousel block, description, the description-item block,
         * footer, and then the buttons block. For example, two carousels write 1, 2 and then four
         * strings. An empty list writes 1, 0 and reads back as an empty list, not as null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(imagePath)
            dest.writeString(videoTitle)
            dest.writeString(video)
            dest.writeString(carouselTitle)
            // Lists are written as a presence flag, then the size and the items
            if (carousels == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(carousels.size)
                for (carousel in carousels) {
                    // Items are written inline through their own writeToParcel, and each item's
                    // length is known only from its fixed two-string layout.
                    carousel.writeToParcel(dest, flags)
                }
            }
            dest.writeString(description)
            if (descriptionItems == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(descriptionItems.size)
                for (item in descriptionItems) {
                    item.writeToParcel(dest, flags)
                }
            }
            dest.writeString(footer)
            // Buttons has a presence flag but no size, because it is a single object.
            if (buttons == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                buttons.writeToParcel(dest, flags)
            }
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Screens> = object : Parcelable.Creator<Screens> {
                override fun createFromParcel(parcel: Parcel): Screens {
                    val title = parcel.readString()
                    val imagePath = parcel.readString()
                    val videoTitle = parcel.readString()
                    val video = parcel.readString()
                    val carouselTitle = parcel.readString()
                    // A flag of 0 gives null. Otherwise the next int is the count, and exactly
                    // that many Carousel records follow.
                    val carousels: ArrayList<Carousel>? = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        // The list is sized up front from the count, and the reads consume the
                        // parcel in sequence.
                        ArrayList<Carousel>(size).apply {
                            repeat(size) { add(Carousel.CREATOR.createFromParcel(parcel)) }
                        }
                    }
                    val description = parcel.readString()
                    // Mirrors the carousel block: flag, then count, then that many two-string
                    // records.
                    val descriptionItems: ArrayList<DescriptionItem>? = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        ArrayList<DescriptionItem>(size).apply {
                            repeat(size) { add(DescriptionItem.CREATOR.createFromParcel(parcel)) }
                        }
                    }
                    val footer = parcel.readString()
                    // Any non-zero flag counts as present. The writer only ever emits 1.
                    val buttons =
                        if (parcel.readInt() != 0) Buttons.CREATOR.createFromParcel(parcel) else null
                    return Screens(
                        title,
                        imagePath,
                        videoTitle,
                        video,
                        carouselTitle,
                        carousels,
                        description,
                        descriptionItems,
                        footer,
                        buttons
                    )
                }

                override fun newArray(size: Int): Array<Screens?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Writes a flag, then the int, for mrkScreen; then a flag, then the nested Screens layout.
     * Both nullable values use the same flag scheme.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (mrkScreen == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(mrkScreen)
        }
        if (screens == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            screens.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VisionMarketingScreenResponse> =
            object : Parcelable.Creator<VisionMarketingScreenResponse> {
                // Kotlin evaluates arguments from left to right. Each flag is therefore read
                // before its value, and the mrkScreen pair is read before the screens block,
                // matching writeToParcel.
                override fun createFromParcel(parcel: Parcel): VisionMarketingScreenResponse =
                    VisionMarketingScreenResponse(
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() != 0) Screens.CREATOR.createFromParcel(parcel) else null
                    )

                override fun newArray(size: Int): Array<VisionMarketingScreenResponse?> =
                    arrayOfNulls(size)
            }
    }
}
