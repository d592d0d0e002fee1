package com.syleno.enduser.ui.base.adapter.recycler_view.state

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.syleno.fleet.R

@Keep
class GenericStateCardFullHeightViewHolder {

    @Keep
    class GenericStateCardStyling(
        val loadingSize: Float = 150f,
        val maincolor: Int = R.color.syleno_orange,
        val btnTextColor: Int = R.color.white,
        val textColor: Int = R.color.black
    ) : Parcelable {

        /**
         * Reads must match writeToParcel order: float, then three ints.
         */
        constructor(parcel: Parcel) : this(
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        ) {
        }

        /**
         * Order here is the wire format; reordering breaks the parcel constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeFloat(loadingSize)
            dest.writeInt(maincolor)
            dest.writeInt(btnTextColor)
            dest.writeInt(textColor)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GenericStateCardStyling> {
            override fun createFromParcel(parcel: Parcel): GenericStateCardStyling {
                return GenericStateCardStyling(parcel)
            }

            override fun newArray(size: Int): Array<GenericStateCardStyling?> {
                return arrayOfNulls(size)
            }
        }
    }
}
