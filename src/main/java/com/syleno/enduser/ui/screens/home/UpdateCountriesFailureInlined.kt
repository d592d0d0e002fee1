/*
 * Receives the throwable that UpdateCountriesExceptionHandler launches it with.
 */
package com.syleno.enduser.ui.screens.home

internal suspend fun updateCountriesFailureInlined(throwable: Throwable) {
}
