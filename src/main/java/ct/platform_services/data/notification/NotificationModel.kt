/*
 * Push notification payload that Gson fills from JSON, using the key names in
 * PushNotificationConstants, and that can be written to a Parcel. Each field maps to one JSON key.
 * writeToParcel fixes the field order that the reading side must follow.
 */
package ct.platform_services.data.notification

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.android.gms.signin.internal.d
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationModel(
    @SerializedName(
        value = PushNotificationConstants.NOTIFICATION_TOPIC_NAME,
    ) val topicName: String? = null,

    @SerializedName(
        value = PushNotificationConstants.NOTIFICATION_TITLE,
    ) val title: String = "",

    @SerializedName(
        value = PushNotificationConstants.NOTIFICATION_BODY,
    ) val body: String = "",

    @SerializedName(
        value = PushNotificationConstants.NOTIFICATION_TYPE,
    ) val type: String = "",

    @SerializedName(
        value = PushNotificationConstants.NOTIFICATION_MARKETING_ID
    ) val marketingId: String = "",

    @SerializedName(
        value = PushNotificationConstants.NOTIFICATION_ENTRY_ID
    ) val entryId: Long? = 0L,

    @SerializedName(
        value = PushNotificationConstants.NOTIFICATION_EMAIL_ID
    ) val email_id: String = "",

    @SerializedName(
        value = PushNotificationConstants.NOTIFICATION_CALL_ID
    ) val call_id: String = "",

    @SerializedName(
        value = PushNotificationConstants.NOTIFICATION_EXTERNAL_URL
    ) val external_url: String = "",

    ) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in declaration order; reading them back in any other order would shift
     * every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(topicName)
        dest.writeString(title)
        dest.writeString(body)
        dest.writeString(type)
        dest.writeString(marketingId)
        // entryId is nullable, so a flag int goes before it: null writes just 0, while 42 writes 1
        // and then the long 42, which lets the reader tell a missing id from a real one.
        if(entryId == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(entryId)
        }
        dest.writeString(email_id)
        dest.writeString(call_id)
        dest.writeString(external_url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationModel> = d(11)
    }
}
