/*
 * Groups a licence record's vehicle, expiry, delivery and contact fields as plain strings.
 */
package com.syleno.enduser.data.service

data class LicenceDetails(
    val registration: String,
    val brandAndModel: String,
    val yearModel: String,
    val mmCode: String? = null,
    val vinNumber: String? = null,
    val expiryDate: String,
    val deliveryAddress: String,
    val contactNumber: String,
)
