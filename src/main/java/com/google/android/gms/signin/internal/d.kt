/*
 * Rebuilds the app's parcelled models from a Parcel through one Parcelable.Creator shared by
 * several types: the type code passed to the constructor selects the branch that createFromParcel
 * runs. Each branch reads its fields back as positional values, so a misread field misaligns every
 * later one. The result is cast unchecked to T, so a creator built with a code that does not match
 * its T fails only where the returned value is used.
 */
package com.google.android.gms.signin.internal

import android.os.Parcel
import android.os.Parcelable
import com.syleno.enduser.ui.screens.pickers.dialogs.bottomsheets.BSResultPicker
import com.syleno.enduser.ui.screens.pickers.dialogs.bottomsheets.imagepicker.ImageSource
import com.syleno.enduser.ui.screens.pickers.dialogs.bottomsheets.imagepicker.ResultImageSourcePicker
import ct.platform_services.data.notification.NotificationManagementInternalData
import ct.platform_services.data.notification.NotificationModel
import ct.uicomponents.navigation_drawer.expandable_row.ExpandableRowModel
import ct.utils.navigation.wrappers.NavLocalDateTime
import ct.utils.strings.StringQuantityRef
import ct.utils.strings.StringRef
import java.time.LocalDateTime

/**
 * The Parcelable creators of the app's own models, merged into one class: [type] picks the model,
 * and each is read back in the order its writeToParcel writes it.
 */
@Suppress("UNCHECKED_CAST")
class d<T>(private val type: Int) : Parcelable.Creator<T> {

    /**
     * Only codes 4, 5 and 10 to 15 have a branch; any other code reaches else and throws
     * IllegalArgumentException.
     */
    override fun createFromParcel(parcel: Parcel): T = when (type) {
        // Both values are read with this class's class loader, so their types must be loadable
        // from it.
        4 -> BSResultPicker(parcel.readValue(javaClass.classLoader), parcel.readValue(javaClass.classLoader))
        // The enum arrives as its name: a null string fails the !!, and an unknown name makes
        // valueOf throw.
        5 -> ResultImageSourcePicker(ImageSource.valueOf(parcel.readString()!!), parcel.readValue(javaClass.classLoader))
        10 -> NotificationManagementInternalData(parcel.readString())
        // Only the first string may stay null; the others turn null into an empty string. The Long
        // follows an int flag: 0 means null and no long is read, otherwise the long comes next,
        // e.g. flag 1 then 1700 gives 1700.
        11 -> NotificationModel(
            parcel.readString(), parcel.readString().orEmpty(), parcel.readString().orEmpty(),
            parcel.readString().orEmpty(), parcel.readString().orEmpty(),
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readString().orEmpty()
        )
        // Only an int of exactly 1 reads as true, so 2 gives false.
        12 -> ExpandableRowModel(parcel.readParcelable(ExpandableRowModel::class.java.classLoader), parcel.readInt() == 1)
        // A null value here fails the cast to the non-null LocalDateTime.
        13 -> NavLocalDateTime(parcel.readSerializable() as LocalDateTime)
        14 -> StringQuantityRef(parcel.readInt(), parcel.readInt())
        15 -> StringRef(parcel)
        else -> throw IllegalArgumentException("no model $type")
    } as T

    /**
     * The array is created with element type Any, not T.
     */
    override fun newArray(size: Int): Array<T?> = arrayOfNulls<Any>(size) as Array<T?>
}
