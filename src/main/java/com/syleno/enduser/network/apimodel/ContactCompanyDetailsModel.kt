/*
 * Models contact details: a list of contact entries, plus an optional WhatsApp link and callback
 * flag. Each entry carries a name, description, icon, email, phone and address, coordinates kept
 * as strings, a head-office flag, and optional trading hours and display flags.
 */
package com.syleno.enduser.network.apimodel

import com.google.gson.annotations.SerializedName

/**
 * The list defaults to empty and the other two fields default to null, so a construction that
 * omits them still has values.
 */
data class ContactCompanyDetailsModel(
    @SerializedName("contactuslist") val contactuslist: List<ContactUsList> = arrayListOf(),
    @SerializedName("whatsAppLink") val whatsAppLink: String? = null,
    @SerializedName("requestCallback") val requestCallback: Boolean? = null
) {

    class ContactUsList {

        @SerializedName("company_name") var companyName: String = ""
        @SerializedName("description") var description: String = ""
        @SerializedName("icon") var icon: String = ""
        @SerializedName("email_address") var emailAddress: String = ""
        @SerializedName("telephone_number") var telephoneNumber: String = ""
        @SerializedName("address") var address: String = ""
        /**
         * Latitude and longitude are stored as text, so they must be parsed before any numeric
         * use.
         */
        @SerializedName("latitude") var latitude: String = ""
        @SerializedName("longitude") var longitude: String = ""
        @SerializedName("is_head_office") var isHeadOffice: Boolean = false
        @SerializedName("trading_hours") var tradingHours: String? = null
        /**
         * These flags are nullable, unlike isHeadOffice, so an absent value stays distinct from
         * false.
         */
        @SerializedName("show_closest_branch") var showClosestBranch: Boolean? = null
        @SerializedName("show_head_office") var showHeadOffice: Boolean? = null
    }
}
