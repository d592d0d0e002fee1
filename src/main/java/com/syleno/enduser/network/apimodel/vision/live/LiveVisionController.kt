/*
 * Models an optional JSON payload of two integers and a popup with a title, body and two button
 * titles, read by Gson, and lets it pass through Android Parcels. Nullable ints and nested objects
 * are written as a 0/1 presence flag, then the value. Each CREATOR reads fields back in the same
 * order its writeToParcel wrote them, and nested objects hand off to their own writer and CREATOR,
 * so writer and reader must change together.
 */
package com.syleno.enduser.network.apimodel.vision.live

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LiveVisionController(

	@SerializedName("mrk_screen")
	val mrkScreen: Int? = null,

	@SerializedName("mrk_button")
	val mrkButton: Int? = null,

	@SerializedName("popup")
	val popup: Popup? = null
) : Parcelable {
	override fun writeToParcel(dest: Parcel, flags: Int) {
		// Flag 0 means null, and flag 1 is followed by the value; mrkScreen = 5 writes 1 then 5.
		if (mrkScreen == null) dest.writeInt(0)
		else {
			dest.writeInt(1)
			dest.writeInt(mrkScreen)
		}


		if (mrkButton == null) dest.writeInt(0)
		else {
			dest.writeInt(1)
			dest.writeInt(mrkButton)
		}


		if (popup == null) dest.writeInt(0)
		else {
			dest.writeInt(1)
			// Popup's fields follow the flag with no extra header, so the reader must call
			// Popup.CREATOR straight after reading the flag.
			popup.writeToParcel(dest, flags)
		}

	}

	override fun describeContents(): Int {
		return 0
	}

	@Keep
	data class Popup(

		@SerializedName("title")
		val title: String? = null,

		@SerializedName("body")
		val body: String? = null,

		@SerializedName("buttons")
		val buttons: Buttons? = null
	) : Parcelable {
		override fun writeToParcel(dest: Parcel, flags: Int) {
			// Strings need no flag because writeString and readString carry null themselves.
			dest.writeString(title)
			dest.writeString(body)

			if (buttons == null) dest.writeInt(0)
			else {
				dest.writeInt(1)
				buttons.writeToParcel(dest, flags)
			}
		}

		override fun describeContents(): Int {
			return 0
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<Popup> = object : Parcelable.Creator<Popup> {
				override fun createFromParcel(parcel: Parcel) = Popup(
					parcel.readString(),
					parcel.readString(),
					if (parcel.readInt() == 0) null else Buttons.CREATOR.createFromParcel(parcel)
				)

				override fun newArray(size: Int): Array<Popup?> {
					return arrayOfNulls(size)
				}
			}
		}

		@Keep
		data class Buttons(

			@SerializedName("explore-title")
			val exploreTitle: String? = null,

			@SerializedName("remindmelater-title")
			val remindMeLaterTitle: String? = null
		) : Parcelable {
			override fun writeToParcel(dest: Parcel, flags: Int) {
				dest.writeString(exploreTitle)
				dest.writeString(remindMeLaterTitle)
			}

			override fun describeContents(): Int {
				return 0
			}

			companion object {
				@JvmField
				val CREATOR: Parcelable.Creator<Buttons> = object : Parcelable.Creator<Buttons> {
					override fun createFromParcel(parcel: Parcel) = Buttons(
						parcel.readString(),
						parcel.readString()
					)

					override fun newArray(size: Int): Array<Buttons?> {
						return arrayOfNulls(size)
					}
				}
			}
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<LiveVisionController> = object :
			Parcelable.Creator<LiveVisionController> {
			// Kotlin evaluates arguments left to right, so each flag and its value are read in the
			// order they were written.
			override fun createFromParcel(parcel: Parcel) = LiveVisionController(
				if (parcel.readInt() == 0) null else parcel.readInt(),
				if (parcel.readInt() == 0) null else parcel.readInt(),
				if (parcel.readInt() == 0) null else Popup.CREATOR.createFromParcel(parcel)
			)

			override fun newArray(size: Int): Array<LiveVisionController?> {
				return arrayOfNulls(size)
			}
		}
	}

}
