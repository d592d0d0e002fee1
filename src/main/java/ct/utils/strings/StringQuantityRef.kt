/*
 * Pairs a plural string resource with a count and renders it through Resources.getQuantityString,
 * using the count as the first format argument; parcels the resource id, then the count.
 */
package ct.utils.strings

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.google.android.gms.signin.internal.d

@Keep
data class StringQuantityRef(
    @StringRes private val refParam: Int, val quantity: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StringQuantityRef> = d(14)
    }

    fun getQuantityString(
        res: Resources,
        quantity: Int,
        args1: Any? = null,
        args2: Any? = null,
        args3: Any? = null
    ): String {
        // The quantity parameter, not the stored property, picks the plural form and fills the
        // first placeholder; quantity 3 with no args gives format args [3].
        val qString = if (args1 == null && args2 == null && args3 == null) {
            res.getQuantityString(refParam, quantity, quantity)
        } else {
            // Null args are skipped, so quantity 3 with only args2 "x" gives [3, "x"].
            val args = mutableListOf<Any>()
            args1?.let { args += it }
            args2?.let { args += it }
            args3?.let { args += it }

            res.getQuantityString(refParam, quantity, *(listOf(quantity, *args.toTypedArray())).toTypedArray())
        }

        return qString
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(refParam)
        dest.writeInt(quantity)
    }
}
