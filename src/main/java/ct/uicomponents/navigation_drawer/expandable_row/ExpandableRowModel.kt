/*
 * Saved view state that pairs the parent's saved state with whether an expandable row was
 * expanded.
 */
package ct.uicomponents.navigation_drawer.expandable_row

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.google.android.gms.signin.internal.d

data class ExpandableRowModel(
    val superSavedState: Parcelable?,
    val isExpanded: Boolean,
) : View.BaseSavedState(superSavedState), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(superSavedState, flags)
        // Written after the super state as 1 or 0, so reading must take them in the same order.
        dest.writeInt(if (isExpanded) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExpandableRowModel> = d(12)
    }
}
