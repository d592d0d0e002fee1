package com.syleno.enduser.repository

import com.syleno.enduser.network.apimodel.CountryResponse
import kotlinx.coroutines.flow.StateFlow

import com.syleno.enduser.network.apimodel.CountriesResponse

/**
 * The countries the app serves.
 */
interface CountryRepository {

    /**
     * The server's list of countries.
     */
    suspend fun loadCountries(): CountriesResponse?

    /**
     * The countries of the last answer; empty until one arrives.
     */
    val countries: StateFlow<List<CountryResponse>>
}
