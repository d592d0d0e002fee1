@file:JvmName("CountryKt")

package com.syleno.enduser.data.country

import com.syleno.enduser.network.apimodel.CountryResponse
import java.util.Locale

/**
 * Matches the response name against countryName after lowercasing it with the default locale; an
 * unknown name falls back to South Africa.
 */
fun CountryResponse.getCountryDetails(): CountryPhoneCode {
    val result = CountryPhoneCode.values().firstOrNull {
        it.countryName == name.lowercase(Locale.getDefault())
    } ?: CountryPhoneCode.SOUTH_AFRICA

    return result
}
