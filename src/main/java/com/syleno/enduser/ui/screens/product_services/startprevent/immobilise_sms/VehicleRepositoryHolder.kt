package com.syleno.enduser.ui.screens.product_services.startprevent.immobilise_sms

import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What the immobilise screens share while the app runs: whether a code sent is still awaited, and
 * the phone number codes go to (the user's, from the login).
 */
@Singleton
class VehicleRepositoryHolder @Inject constructor(private val preferencesManager: PreferencesManager) {

    var isWaitingForSms = false

    val phoneNumber: String? get() = preferencesManager.loginModel?.out_phone_number
}
