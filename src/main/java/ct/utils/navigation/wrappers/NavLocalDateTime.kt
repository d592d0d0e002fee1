/*
 * Wraps a LocalDateTime so it can be passed as a Parcelable, writing the value as a Serializable;
 * the companion supplies the CREATOR that Parcelable requires.
 */
package ct.utils.navigation.wrappers

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.android.gms.signin.internal.d
import java.time.LocalDateTime

@Keep
data class NavLocalDateTime(val localDateTime: LocalDateTime): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavLocalDateTime> = d(13)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(localDateTime)
    }
}
