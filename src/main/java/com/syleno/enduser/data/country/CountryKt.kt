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

/** The country as the app keeps it, with the dialling code and flag of its [getCountryDetails]. */
fun CountryResponse.toCountry(): Country = getCountryDetails().let {
    Country(name, endpoint, fullUrl, appsUrl, languageApiCode, country_code, commsUrl, fleetWebUrl, isCoordinate, tiles, useMetric, it.phoneCode, it.flagRes)
}

/**
 * The typed phone number without a leading "+" and, when it starts with one, without the
 * [country]'s dialling code: "+27821234567" and "821234567" both give "821234567" for South Africa.
 */
fun String.phoneNumberRemovingPlus(country: Country?): String =
    if (startsWith("+")) removePrefix("+").removePrefix(country?.phoneCode.orEmpty()) else this
