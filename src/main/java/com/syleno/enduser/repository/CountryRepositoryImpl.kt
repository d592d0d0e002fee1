package com.syleno.enduser.repository

import com.syleno.enduser.network.apimodel.CountryResponse
import kotlinx.coroutines.flow.MutableStateFlow

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.CountriesResponse
import com.syleno.enduser.network.call
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The countries through the JSON-RPC API; one for the app, so that the last loaded list is everyone's.
 */
@Singleton
class CountryRepositoryImpl @Inject constructor(
    private val apiService: ApiService
) : CountryRepository {

    override val countries = MutableStateFlow<List<CountryResponse>>(emptyList())

    override suspend fun loadCountries(): CountriesResponse? =
        apiService.call<CountriesResponse?>("countries", emptyMap<String, Any?>())?.also { countries.value = it.countries }
}
