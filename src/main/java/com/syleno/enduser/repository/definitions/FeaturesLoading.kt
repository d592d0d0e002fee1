package com.syleno.enduser.repository.definitions

/**
 * The features are being fetched.
 */
class FeaturesLoading : FeaturesResult
