package com.syleno.enduser.repository.definitions

import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.Services

/**
 * The features arrived; data holds the home screen's services built from them.
 */
data class FeaturesSuccess(val data: Services?) : FeaturesResult
