/*
 * Maps each settings method to one server method. The parameters are the stored user ids followed
 * by the values taken from the request object; fields of a request not named here are not sent.
 * The start-prevent change needs two calls in order: requestOtp has a code sent, and
 * setStartPreventOtp then carries that code with the new value. Each answer is read as the
 * method's declared return type.
 */
package com.syleno.enduser.repository

import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.apimodel.settings.Alerts
import com.syleno.enduser.network.apimodel.settings.SettingsOTPRes
import com.syleno.enduser.network.apimodel.settings.SettingsRes
import com.syleno.enduser.network.apimodel.settings.StartPrevent
import com.syleno.enduser.network.apimodel.settings.SubscribeAlertServiceResponse
import com.syleno.enduser.network.call
import com.syleno.enduser.network.requests.settings.SetFuelAlertsReq
import com.syleno.enduser.network.requests.settings.SettingsRequestOTPReq
import com.syleno.enduser.network.requests.settings.SettingsStartPreventOTPReq
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/**
 * The settings through the JSON-RPC API.
 */
class SettingsRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : SettingsRepository {

    /**
     * Takes no values beyond the user, client and server ids.
     */
    override suspend fun getSettings(): SettingsRes =
        apiService.call("get_settings", preferencesManager.sessionParams())

    override suspend fun subscribeAlertService(enabled: Boolean): SubscribeAlertServiceResponse =
        apiService.call("subscribe_alert_service", preferencesManager.sessionParams("enabled" to enabled))

    /**
     * Only setAlerts is read from the request.
     */
    override suspend fun setFuelAlerts(request: SetFuelAlertsReq): Alerts =
        apiService.call("set_fuel_alerts", preferencesManager.sessionParams("setAlerts" to request.setAlerts))

    /**
     * Only settingId is sent; the code the user then receives goes into the otp field of the later
     * SettingsStartPreventOTPReq.
     */
    override suspend fun requestOtp(request: SettingsRequestOTPReq): SettingsOTPRes =
        apiService.call("settings_request_otp", preferencesManager.sessionParams("setting_id" to request.settingId))

    /**
     * The three keys are added after the user ids, so a key here with the same name as a session
     * key would replace it.
     */
    override suspend fun setStartPreventOtp(request: SettingsStartPreventOTPReq): StartPrevent =
        apiService.call(
            "settings_start_prevent_otp",
            preferencesManager.sessionParams("setting_type" to request.settingType, "value" to request.value, "otp" to request.otp)
        )
}
