/*
 * Holds a login response that Gson fills from the JSON keys named in the annotations, and passes
 * it between Android components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor reads them back in that same order. Nullable Int, Boolean and nested
 * Parcelable fields are preceded by a presence flag, while strings are written directly. Any added
 * or reordered field must change both sides in step, or every later read is shifted.
 */
package com.syleno.enduser.network.apimodel.login

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Only the primary-constructor parameters take part in the generated equals, hashCode and copy, so
 * userfleets is ignored by them. paymentDetails has no default, so callers must always pass it.
 */
data class LoginModel(
    @SerializedName("out_result") var out_result: Boolean? = null,
    @SerializedName("out_message") var out_message: String? = "",
    @SerializedName("out_server_id") var out_server_id: String? = null,
    @SerializedName("out_user_id") var out_user_id: String? = null,
    @SerializedName("out_client_user_id") var out_client_user_id: String? = null,
    @SerializedName("out_user_name") var out_user_name: String? = null,
    @SerializedName("out_client_user_name") var out_client_user_name: String? = "",
    @SerializedName("out_phone_number") var out_phone_number: String? = "",
    @SerializedName("out_e_mail") var out_e_mail: String? = "",
    @SerializedName("out_first_name") var out_first_name: String? = "",
    @SerializedName("out_last_name") var out_last_name: String? = "",
    @SerializedName("out_error_code") var out_error_code: String? = "",
    @SerializedName("out_disabled") var out_disabled: Int? = -1,
    @SerializedName("out_disable_reason") var out_disable_reason: String? = "",
    @SerializedName("setting_trip_range") var setting_trip_range: Int? = -1,
    @SerializedName("out_system_message") var out_system_message: String? = "",
    @SerializedName("paymentDetails") var paymentDetails: PaymentDetails?,
    @SerializedName("out_client_type_id") var out_client_type_id: Int? = -1,
    @SerializedName("2fa") var twoFactorAuth: TwoFactorAuth? = null,
    @SerializedName("has_osm_sat") var has_osm_sat: Boolean? = false,
    var out_timezone_of_user: String? = "",
    var out_default_timezone: String? = ""
) : Parcelable {

    /** The fleets the user may switch between, as the login answer lists them. */
    @SerializedName("userfleets") var userfleets: List<Any>? = null

    // Nullable values are stored as a presence flag (0/1) followed by the value
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { PaymentDetails.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { TwoFactorAuth.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readString(),
        parcel.readString()
    ) {
        // The list is written last in writeToParcel, so it must be read last here. The cast is
        // unchecked, and the elements must be types that Parcel.writeList can store.
        userfleets = parcel.readArrayList(LoginModel::class.java.classLoader) as List<Any>?
    }

    // This lists only the constructor fields, so userfleets never appears in the output.
    override fun toString(): String {
        return "LoginModel(out_result=$out_result, out_message=$out_message, " +
                "out_server_id=$out_server_id, out_user_id=$out_user_id, " +
                "out_client_user_id=$out_client_user_id, out_user_name=$out_user_name, " +
                "out_client_user_name=$out_client_user_name, out_phone_number=$out_phone_number, " +
                "out_e_mail=$out_e_mail, out_first_name=$out_first_name, " +
                "out_last_name=$out_last_name, out_error_code=$out_error_code, " +
                "out_disabled=$out_disabled, out_disable_reason=$out_disable_reason, " +
                "setting_trip_range=$setting_trip_range, out_system_message=$out_system_message, " +
                "paymentDetails=$paymentDetails, out_client_type_id=$out_client_type_id, " +
                "twoFactorAuth=$twoFactorAuth, has_osm_sat=$has_osm_sat, " +
                "out_timezone_of_user=$out_timezone_of_user, out_default_timezone=$out_default_timezone)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // true is written as 1 then 1, false as 1 then 0, and null as a single 0. A reader that
        // sees 0 takes null and reads no second int.
        fun Parcel.writeBooleanSafe(value: Boolean?) {
            if (value == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (value) 1 else 0)
            }
        }

        dest.writeBooleanSafe(out_result)
        dest.writeString(out_message)
        dest.writeString(out_server_id)
        dest.writeString(out_user_id)
        dest.writeString(out_client_user_id)
        dest.writeString(out_user_name)
        dest.writeString(out_client_user_name)
        dest.writeString(out_phone_number)
        dest.writeString(out_e_mail)
        dest.writeString(out_first_name)
        dest.writeString(out_last_name)
        dest.writeString(out_error_code)
        dest.writeIntSafe(out_disabled)
        dest.writeString(out_disable_reason)
        dest.writeIntSafe(setting_trip_range)
        dest.writeString(out_system_message)
        // The nested object is written inline without its class name, so the constructor rebuilds
        // it through PaymentDetails.CREATOR. The runtime type must therefore be exactly
        // PaymentDetails.
        dest.writeParcelableSafe(paymentDetails, flags)
        dest.writeIntSafe(out_client_type_id)
        dest.writeParcelableSafe(twoFactorAuth, flags)
        dest.writeBooleanSafe(has_osm_sat)
        dest.writeString(out_timezone_of_user)
        dest.writeString(out_default_timezone)
        // This must stay the final write to match the read order in the Parcel constructor.
        dest.writeList(userfleets)
    }

    // Utility extensions for clean writeToParcel
    private fun Parcel.writeIntSafe(value: Int?) {
        // A default of -1 is written as 1 then -1, which keeps it distinct from null, written as a
        // lone 0.
        if (value == null) writeInt(0) else {
            writeInt(1)
            writeInt(value)
        }
    }

    // Writes 0 for null, or 1 followed by the object's own fields, matching the flag check the
    // constructor performs before calling the matching CREATOR.
    private fun Parcel.writeParcelableSafe(parcelable: Parcelable?, flags: Int) {
        if (parcelable == null) writeInt(0) else {
            writeInt(1)
            parcelable.writeToParcel(this, flags)
        }
    }

    // No file descriptors are written, so no special content flags are reported.
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoginModel> {
            override fun createFromParcel(parcel: Parcel): LoginModel = LoginModel(parcel)
            // The array starts with every slot null, for the framework to fill.
            override fun newArray(size: Int): Array<LoginModel?> = arrayOfNulls(size)
        }
    }
}
