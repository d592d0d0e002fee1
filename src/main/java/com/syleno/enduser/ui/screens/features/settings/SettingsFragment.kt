/*
 * Shows the settings as switches and sends each change the user makes. The auto-refresh switch
 * reads and writes the device preferences through AutoRefreshSettings. The other switches come
 * from the view model's settings and call it back on change. A start-prevent change first makes
 * the view model request a code. Its otpRequested event then opens askCode, whose answer either
 * confirms the change with the code or calls showSaved. showSaved republishes the settings, so the
 * switches snap back to the stored values.
 */
package com.syleno.enduser.ui.screens.features.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import com.syleno.enduser.databinding.DialogSettingsOtpBinding
import com.syleno.enduser.databinding.FragmentSettingsBinding
import com.syleno.enduser.network.apimodel.settings.SettingsRes
import com.syleno.enduser.network.requests.settings.StartPreventOTPUserType
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3
import dagger.hilt.android.AndroidEntryPoint

/**
 * The settings: alerts, fuel cost alerts and the start-prevent codes as the server keeps them, and
 * auto refresh, kept on the device. A start-prevent change asks for the code the server sends.
 */
@AndroidEntryPoint(BaseFragment2::class)
class SettingsFragment : Hilt_SettingsFragment<FragmentSettingsBinding>() {

    val settingsViewModel: SettingsViewModel by viewModels()

    override val viewModel: BaseViewModel get() = settingsViewModel

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentSettingsBinding.inflate(inflater, container, false)

    /**
     * Auto refresh never reaches the server: the switch starts from the preferences and each flip
     * is stored by AutoRefreshSettings.
     */
    override fun onCreated(savedInstanceState: Bundle?) {
        initToolbar(R3.b(R.string.title_settings, null), binding.toolbar)
        show(binding.switchAutoRefresh, preferencesManager.isAutoRefreshEnabled()) {
            AutoRefreshSettings.setAutoRefresh(preferencesManager, it)
        }
        // showSettings runs on every value the view model publishes, including showSaved's
        // re-publish. That re-publish resets all four switches to the stored state after a failed
        // or cancelled change.
        settingsViewModel.settings.observe(viewLifecycleOwner, ::showSettings)
        settingsViewModel.otpRequested.observe(viewLifecycleOwner) { (userType, value) -> askCode(userType, value) }
    }

    private fun showSettings(settings: SettingsRes) = with(binding) {
        // A missing alerts or startPrevent block shows its switches as off.
        show(switchAlerts, settings.alerts?.enabled == true) { settingsViewModel.setAlerts(it) }
        show(switchFuelAlerts, settings.alerts?.costsEnabled == true) { settingsViewModel.setFuelAlerts(it) }
        show(switchOtpUser, settings.startPrevent?.adminNeedsOTP == true) {
            settingsViewModel.requestStartPreventChange(StartPreventOTPUserType.OTP_TYPE_ADMIN_USER, it)
        }
        show(switchOtpSubUser, settings.startPrevent?.subuserNeedsOTP == true) {
            settingsViewModel.requestStartPreventChange(StartPreventOTPUserType.OTP_TYPE_SUB_USER, it)
        }
    }

    /** Shows [checked] on [switch] without reporting it, then reports the user's changes to [onChange]. */
    private fun show(switch: CompoundButton, checked: Boolean, onChange: (Boolean) -> Unit) {
        // The listener is removed first; otherwise setting isChecked from the code would call
        // onChange and send the same value back to the server on each settings update.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = checked
        switch.setOnCheckedChangeListener { _, isChecked -> onChange(isChecked) }
    }

    /**
     * The change waits in this dialog until the user answers. Confirm sends the typed code; cancel
     * calls showSaved, so the switch returns to the stored value. setCancelable(false) prevents
     * closing the dialog without either button, which would leave the switch showing a value that
     * was never saved.
     */
    private fun askCode(userType: StartPreventOTPUserType, value: Boolean) {
        val codeBinding = DialogSettingsOtpBinding.inflate(layoutInflater)
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_otp_title)
            .setView(codeBinding.root)
            .setPositiveButton(R.string.settings_otp_confirm) { _, _ ->
                settingsViewModel.confirmStartPreventChange(userType, value, codeBinding.etOtp.text.toString())
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> settingsViewModel.showSaved() }
            .setCancelable(false)
            .show()
    }
}
