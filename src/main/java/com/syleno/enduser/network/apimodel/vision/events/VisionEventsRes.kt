/*
 * Holds one vision event record that Gson fills from JSON keys, and lets it pass between Android
 * components as a Parcelable. writeToParcel and the CREATOR's createFromParcel read and write the
 * fields in the same fixed order. Each nullable Boolean, Long and list value is preceded by an int
 * flag, 0 for null and 1 for present, while strings rely on Parcel's own null handling. Reordering
 * or adding a field on one side only shifts every later read and corrupts the rest of the record.
 */
package com.syleno.enduser.network.apimodel.vision.events

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

/**
 * Keeps the class from being removed or renamed by code shrinking, so reflection-based Gson
 * parsing still finds it.
 */
@Keep
data class VisionEventsRes(
    @SerializedName("address") val address: String?,
    @SerializedName("available_camera_channels") val availableCameraChannels: MutableList<AvailableCameraChannel?>?,
    @SerializedName("driver_id") val driverId: String?,
    @SerializedName("driver_name") val driverName: String?,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("hasCoaching") val hasCoaching: Boolean?,
    @SerializedName("id") val id: Long?,
    @SerializedName("image") val image: String?,
    @SerializedName("registration") val registration: String?,
    @SerializedName("req_comments") val reqComments: String?,
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("statusesid") val statusesid: String?,
    @SerializedName("terminal_event_id") val terminalEventId: Long?,
    @SerializedName("vehicle_id") val vehicleId: Long?,
    @SerializedName("video_request_id") val videoRequestId: Long?,
    @SerializedName("isVisionEvent") val isVisionEvent: Boolean
) : Parcelable {
    companion object {
        /**
         * Exposed as a static Java field because Android looks up a Parcelable's CREATOR by that
         * name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<VisionEventsRes> {
            override fun createFromParcel(parcel: Parcel): VisionEventsRes {
                return VisionEventsRes(
                    parcel.readString(),
                    with(parcel) {
                        // Reads the list layout: a flag, then the length, then a flag per element
                        // followed by the element's data, e.g. ints 1, 2, 1, channel data, 0 give
                        // a two-item list holding one channel and one null.
                        when (readInt() == 0) {
                            true -> null
                            else -> {
                                // The length sizes the ArrayList up front and bounds the loop, so
                                // exactly that many elements are consumed.
                                val len = readInt()
                                ArrayList<AvailableCameraChannel?>(len).apply {
                                    for (i in 0 until len) {
                                        this.add(
                                            when (readInt() == 0) {
                                                true -> null
                                                else -> parcelableCreator<AvailableCameraChannel>().createFromParcel(parcel)
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    with(parcel) {
                        // A nullable Boolean takes two ints, presence then value, e.g. 1, 0 gives
                        // false and a lone 0 gives null.
                        when (readInt() == 0) {
                            true -> null
                            else -> readInt() != 0
                        }
                    },
                    with(parcel) {
                        // Presence flag then a long; this pattern repeats for terminalEventId,
                        // vehicleId and videoRequestId below.
                        when (readInt() == 0) {
                            true -> null
                            else -> readLong()
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    with(parcel) {
                        when (readInt() == 0) {
                            true -> null
                            else -> readLong()
                        }
                    },
                    with(parcel) {
                        when (readInt() == 0) {
                            true -> null
                            else -> readLong()
                        }
                    },
                    with(parcel) {
                        when (readInt() == 0) {
                            true -> null
                            else -> readLong()
                        }
                    },
                    with(parcel) {
                        // isVisionEvent is non-nullable, so it has no presence flag, and any
                        // nonzero int reads as true.
                        readInt() != 0
                    }
                )
            }

            override fun newArray(size: Int): Array<VisionEventsRes?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returning 0 declares no file descriptors among the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(address)
            if (availableCameraChannels == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The size follows the presence flag so the reader can loop over exactly that many
                // elements.
                writeInt(availableCameraChannels.size)
                for (elem in availableCameraChannels) {
                    if (elem == null) {
                        writeInt(0)
                    } else {
                        writeInt(1)
                        // Each channel writes itself here and must stay in step with the
                        // parcelableCreator that reads it back.
                        elem.writeToParcel(this, flags)
                    }
                }
            }
            writeString(driverId)
            writeString(driverName)
            writeString(endTime)
            if (hasCoaching == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The value is written after its presence flag, matching the two reads in
                // createFromParcel.
                writeInt(if (hasCoaching) 1 else 0)
            }
            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(id)
            }
            writeString(image)
            writeString(registration)
            writeString(reqComments)
            writeString(startTime)
            writeString(statusesid)
            if (terminalEventId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(terminalEventId)
            }
            if (vehicleId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(vehicleId)
            }
            if (videoRequestId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(videoRequestId)
            }
            // Written last with no flag, matching the final read in createFromParcel.
            writeInt(if (isVisionEvent) 1 else 0)
        }
    }
}
