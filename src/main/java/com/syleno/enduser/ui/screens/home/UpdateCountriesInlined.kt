/*
 * Loads countries through countryRepository inside a HomeViewModel suspend call.
 */
package com.syleno.enduser.ui.screens.home

internal suspend fun HomeViewModel.updateCountriesInlined() {
    val response = countryRepository.loadCountries()
}
