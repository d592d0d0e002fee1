package com.syleno.enduser.repository

import com.syleno.enduser.network.apimodel.settings.Alerts
import com.syleno.enduser.network.apimodel.settings.SettingsOTPRes
import com.syleno.enduser.network.apimodel.settings.SettingsRes
import com.syleno.enduser.network.apimodel.settings.StartPrevent
import com.syleno.enduser.network.apimodel.settings.SubscribeAlertServiceResponse
import com.syleno.enduser.network.requests.settings.SetFuelAlertsReq
import com.syleno.enduser.network.requests.settings.SettingsRequestOTPReq
import com.syleno.enduser.network.requests.settings.SettingsStartPreventOTPReq

/**
 * The user's settings kept by the server: alerts, fuel alerts and the start-prevent codes.
 */
interface SettingsRepository {

    suspend fun getSettings(): SettingsRes

    /** Turns the alerts on or off. */
    suspend fun subscribeAlertService(enabled: Boolean): SubscribeAlertServiceResponse

    /** Turns the fuel cost alerts on or off; the alert settings as they now stand. */
    suspend fun setFuelAlerts(request: SetFuelAlertsReq): Alerts

    /** Has a code sent to the user, which a start-prevent setting change then carries. */
    suspend fun requestOtp(request: SettingsRequestOTPReq): SettingsOTPRes

    /** Changes a start-prevent setting with the code sent; the start-prevent settings as they now stand. */
    suspend fun setStartPreventOtp(request: SettingsStartPreventOTPReq): StartPrevent
}
