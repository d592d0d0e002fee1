/*
 * Parcels a list of AccountData as a count followed by each entry written back to back. It
 * rebuilds the list by reading the count and then that many entries.
 */
package com.syleno.enduser.data.selectaccount

import android.os.Parcel
import android.os.Parcelable

data class AccountListData(
    val items: List<AccountData>
) : Parcelable {
    class Creator : Parcelable.Creator<AccountListData> {
        override fun createFromParcel(parcel: Parcel): AccountListData {
            // This size must come from the leading writeInt in writeToParcel. An empty list writes
            // 0 and reads back as an empty list.
            val size = parcel.readInt()
            val output = ArrayList<AccountData>(size)
            repeat(size) {
                output.add(AccountData.CREATOR.createFromParcel(parcel))
            }
            return AccountListData(items = output)
        }

        override fun newArray(size: Int) = arrayOfNulls<AccountListData>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountListData> = Creator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(items.size)
        // Entries are written with no per-item null marker, so the reader calls
        // AccountData.CREATOR directly for each one.
        items.forEach { it.writeToParcel(dest, flags) }
    }
}
