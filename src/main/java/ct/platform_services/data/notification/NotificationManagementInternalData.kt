/*
 * Parcelable holder for one optional push token, so it can be passed between Android components.
 */
package ct.platform_services.data.notification

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.android.gms.signin.internal.d

@Keep
data class NotificationManagementInternalData(val pushToken: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only pushToken, and a null token is written as a null string, so the reading side
     * must read back exactly one string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pushToken)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationManagementInternalData> = d(10)
    }
}
