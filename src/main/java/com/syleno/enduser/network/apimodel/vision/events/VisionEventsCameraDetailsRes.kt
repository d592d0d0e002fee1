/*
 * Models the camera-details part of a vision events response, which Gson fills through the
 * serialized names, and lets it travel between Android components as a Parcelable. writeToParcel
 * and Creator.createFromParcel are a matched pair. Each nullable number or flag is written as a
 * presence int (0 for null, 1 otherwise) followed by its value. The list also carries a size and a
 * presence flag for each element. The two strings are written directly. Reading must consume
 * fields in exactly the order they were written, so adding, removing or reordering a field means
 * changing both methods together.
 */
package com.syleno.enduser.network.apimodel.vision.events

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

@Keep
data class VisionEventsCameraDetailsRes(

    @SerializedName("activeCameraChannelsCount")
    val activeCameraChannelsCount: Int?,

    @SerializedName("activeSources")
    val activeSources: List<ActiveSource?>?,

    @SerializedName("cameraCount")
    val cameraCount: Int?,

    @SerializedName("cameraMaxSimVideo")
    val cameraMaxSimVideo: Int?,

    @SerializedName("cameraOnline")
    val cameraOnline: Boolean?,

    @SerializedName("cameraStatus")
    val cameraStatus: String?,

    @SerializedName("cameraType")
    val cameraType: String?,

    @SerializedName("maxCameraChannelsEverInstalled")
    val maxCameraChannelsEverInstalled: Int?,

) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.apply {
            // For example, a count of 5 is written as the ints 1, 5, while null is written as a
            // single 0. The reader then sees 0 and does not read a value.
            when (this@VisionEventsCameraDetailsRes.activeCameraChannelsCount) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeInt(this@VisionEventsCameraDetailsRes.activeCameraChannelsCount)
                }
            }

            when (this@VisionEventsCameraDetailsRes.activeSources) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    // The size comes before the elements so the reader can allocate the list and
                    // loop exactly that many times. Each element gets its own flag so null entries
                    // survive the round trip.
                    writeInt(this@VisionEventsCameraDetailsRes.activeSources.size)
                    for (e in this@VisionEventsCameraDetailsRes.activeSources) {
                        when (e) {
                            null -> writeInt(0)
                            else -> {
                                writeInt(1)
                                // ActiveSource writes itself here, and the reader rebuilds it with
                                // parcelableCreator<ActiveSource>, so its own write and read must
                                // stay in step.
                                e.writeToParcel(this, flags)
                            }
                        }
                    }
                }
            }

            when (this@VisionEventsCameraDetailsRes.cameraCount) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeInt(this@VisionEventsCameraDetailsRes.cameraCount)
                }
            }

            when (this@VisionEventsCameraDetailsRes.cameraMaxSimVideo) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeInt(this@VisionEventsCameraDetailsRes.cameraMaxSimVideo)
                }
            }

            when (this@VisionEventsCameraDetailsRes.cameraOnline) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    // A Boolean is stored as ints: true becomes 1, 1, false becomes 1, 0, and null
                    // becomes 0.
                    writeInt(if (this@VisionEventsCameraDetailsRes.cameraOnline == true) 1 else 0)
                }
            }

            // writeString handles null by itself, so no presence flag is written, and readString
            // gives null back.
            writeString(cameraStatus)
            writeString(cameraType)

            when (this@VisionEventsCameraDetailsRes.maxCameraChannelsEverInstalled) {
                null -> writeInt(0)
                else -> {
                    writeInt(1)
                    writeInt(this@VisionEventsCameraDetailsRes.maxCameraChannelsEverInstalled)
                }
            }
        }
    }

    class Creator : Parcelable.Creator<VisionEventsCameraDetailsRes> {
        /**
         * A null source throws NullPointerException at the first source!!. Kotlin evaluates these
         * named arguments in the order written, which matches the write order.
         */
        override fun createFromParcel(source: Parcel?): VisionEventsCameraDetailsRes {
            return VisionEventsCameraDetailsRes(
                activeCameraChannelsCount = when (source!!.readInt()) {
                    0 -> null
                    else -> source!!.readInt()
                },
                activeSources = when (source!!.readInt()) {
                    0 -> null
                    else -> {
                        // For example, [a, null] is parcelled as 1, 2, 1, <a>, 0 and read back as
                        // a two-element list whose second entry is null.
                        val listSize = source.readInt()
                        val list = ArrayList<ActiveSource?>(listSize)
                        for (i in 0 until listSize) {
                            list.add(
                                when (source!!.readInt()) {
                                    0 -> null
                                    else -> {
                                        parcelableCreator<ActiveSource>().createFromParcel(source)
                                    }
                                }
                            )
                        }
                        list
                    }
                },
                cameraCount = when (source!!.readInt()) {
                    0 -> null
                    else -> source!!.readInt()
                },
                cameraMaxSimVideo = when (source!!.readInt()) {
                    0 -> null
                    else -> source!!.readInt()
                },
                cameraOnline = when (source!!.readInt()) {
                    0 -> null
                    else -> {
                        // Any nonzero int reads back as true.
                        source!!.readInt() != 0
                    }
                },
                cameraStatus = source!!.readString(),
                cameraType = source!!.readString(),
                maxCameraChannelsEverInstalled = when (source!!.readInt()) {
                    0 -> null
                    else -> source!!.readInt()
                }
            )
        }

        /**
         * Returns an array of the given size filled with nulls.
         */
        override fun newArray(size: Int): Array<out VisionEventsCameraDetailsRes?> {
            return arrayOfNulls<VisionEventsCameraDetailsRes>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VisionEventsCameraDetailsRes> = Creator()
    }

}
