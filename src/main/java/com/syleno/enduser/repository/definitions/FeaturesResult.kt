package com.syleno.enduser.repository.definitions

/**
 * The state of the features request: loading, success with its data, or an ErrorState.
 */
sealed interface FeaturesResult
