package com.syleno.enduser.ui.screens.features.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syleno.enduser.network.apimodel.settings.SettingsRes
import com.syleno.enduser.network.requests.settings.SetFuelAlertsReq
import com.syleno.enduser.network.requests.settings.SettingsRequestOTPReq
import com.syleno.enduser.network.requests.settings.SettingsStartPreventOTPReq
import com.syleno.enduser.network.requests.settings.StartPreventOTPUserType
import com.syleno.enduser.repository.SettingsRepository
import com.syleno.enduser.ui.base.BaseViewModel
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The settings screen: the user's settings as the server keeps them, and their changes. A
 * start-prevent change asks the server for a code first ([otpRequested]) and is sent with it.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository
) : BaseViewModel() {

    private val _settings = MutableLiveData<SettingsRes>()
    val settings: LiveData<SettingsRes> = _settings

    /** A code was sent for this start-prevent change, which waits for it. */
    val otpRequested = SingleLiveEvent<Pair<StartPreventOTPUserType, Boolean>>()

    init {
        request { _settings.value = settingsRepository.getSettings() }
    }

    fun setAlerts(enabled: Boolean) = request {
        val status = settingsRepository.subscribeAlertService(enabled).enabled
        _settings.value = _settings.value?.let { it.copy(alerts = it.alerts?.copy(enabled = status)) }
    }

    fun setFuelAlerts(enabled: Boolean) = request {
        val alerts = settingsRepository.setFuelAlerts(SetFuelAlertsReq(enabled))
        _settings.value = _settings.value?.copy(alerts = alerts)
    }

    fun requestStartPreventChange(userType: StartPreventOTPUserType, value: Boolean) = request {
        settingsRepository.requestOtp(SettingsRequestOTPReq(settingId = userType.serverType))
        otpRequested.setValue(userType to value)
    }

    /** Sends the start-prevent change with the [code] the user typed. */
    fun confirmStartPreventChange(userType: StartPreventOTPUserType, value: Boolean, code: String) = request {
        val startPrevent = settingsRepository.setStartPreventOtp(
            SettingsStartPreventOTPReq(userType.serverType, value, code.trim().toIntOrNull())
        )
        _settings.value = _settings.value?.copy(startPrevent = startPrevent)
    }

    /** Sends a change; on a failure the settings as they stand show again. */
    private fun request(block: suspend () -> Unit) = launchWithProgress(::showSaved, block)

    /** Shows the settings as they stand again, e.g. after a change was given up. */
    fun showSaved() {
        _settings.value = _settings.value
    }
}
