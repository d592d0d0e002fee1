package com.syleno.enduser.ui.base.adapter.recycler_view

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.syleno.enduser.ui.base.adapter.recycler_view.state.BaseDiffCallback

/**
 * Parcelable so it can travel in navigation arguments and bundles.
 */
@Keep
open class NavigationSafeDiffCallback<out T: Any> : BaseDiffCallback(Any::class),Parcelable {

    override fun changePayload(oldItem: Any, newItem: Any): Any? {
        return super.getChangePayload(oldItem, newItem)
    }

    override fun contentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return super.areContentsTheSame(oldItem, newItem)
    }

    override fun itemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return super.areItemsTheSame(oldItem, newItem)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationSafeDiffCallback<Any>> = object : Parcelable.Creator<NavigationSafeDiffCallback<Any>> {
            override fun createFromParcel(parcel: Parcel): NavigationSafeDiffCallback<Any> {
                // Only the placeholder int is read back, so any parcelled instance comes back as a
                // fresh default callback.
                parcel.readInt()
                return NavigationSafeDiffCallback()
            }
            override fun newArray(size: Int): Array<NavigationSafeDiffCallback<Any>?> {
                return arrayOfNulls<NavigationSafeDiffCallback<Any>?>(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // One int is written and read back unused, so the parcel holds only a placeholder.
        dest.writeInt(1)
    }

}
