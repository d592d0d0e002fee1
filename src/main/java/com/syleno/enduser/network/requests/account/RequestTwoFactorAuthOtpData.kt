package com.syleno.enduser.network.requests.account

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Request model for sending Two Factor Authentication OTP code.
 */
data class RequestTwoFactorAuthOtpData(
    @SerializedName("requestType")
    val requestType: Int
) : Parcelable {

    companion object {
        /** Request type for SMS OTP. */
        const val REQUEST_TYPE_SMS = 1
        /** Request type for email OTP. */
        const val REQUEST_TYPE_EMAIL = 2

        /**
         * JvmField makes CREATOR a static field, which is where Android looks for the Parcelable
         * creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RequestTwoFactorAuthOtpData> = Creator()
    }

    class Creator : Parcelable.Creator<RequestTwoFactorAuthOtpData> {
        override fun createFromParcel(parcel: Parcel) = RequestTwoFactorAuthOtpData(
            requestType = parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<RequestTwoFactorAuthOtpData>(size)
    }

    /**
     * Always returns 0 as no special kinds of Parcelable objects are present.
     *
     * @return 0.
     */
    override fun describeContents() = 0

    /**
     * Writes members to parcelable.
     *
     * @param dest The parcel to write members to.
     * @param flags The flag used for writing.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel; this class has one int
        // field, so any field added later must be written and read in the same position.
        dest.writeInt(requestType)
    }
}
