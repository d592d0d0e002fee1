package com.syleno.enduser.ui.screens.product_services.startprevent.immobilise_sms

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.ActivityImmobiliseSmsBinding
import com.syleno.enduser.ui.base.BaseViewBindingActivity
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.utils.app.phoneNumberFormatted
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.u3
import ct.uicomponents.dialog.generic.GenericDialog
import ct.uicomponents.dialog.generic.InfoDialogStyle
import ct.utils.strings.StringRef
import dagger.hilt.android.AndroidEntryPoint

/**
 * Sends a one-time code to the stored phone number for a vehicle and verifies it before letting
 * the user continue.
 */
@AndroidEntryPoint(BaseViewBindingActivity::class)
class ImmobiliseSMSActivity : Hilt_ImmobiliseSMSActivity<ActivityImmobiliseSmsBinding>() {

    companion object {
        const val NONE = 0
    }
    var vehicleId: Long = 0
    private val phoneNumberViewModel: PhoneNumberViewModel by viewModels()
    val otpViewModel: OtpViewModel by viewModels()
    override val viewModel: BaseViewModel get() = otpViewModel

    /**
     * These tags name the dialogs and key the fragment results below, so each tag must match on
     * both sides.
     */
    val retryDialogTag = "RETRY_DIALOG"
    val finalDialogTag = "FINAL_DIALOG"

    @Composable
    fun OtpScreen() {
        MaterialTheme {
            OtpInput(onOtpEntered = phoneNumberViewModel::onOtpEntered)
        }
    }

    /**
     * Only the select button is dimmed when disabled; the resend button changes enabled state
     * without an alpha change.
     */
    fun setButtonsEnabled(isEnabled: Boolean) {
        binding.btnSelectVehicles.isEnabled = isEnabled
        binding.btnResendCode.isEnabled = isEnabled

        if (isEnabled) {
            binding.btnSelectVehicles.alpha = 1f
        } else {
            binding.btnSelectVehicles.alpha = 0.4f
        }
    }

    override fun inflateLayout(layoutInflater: LayoutInflater): ActivityImmobiliseSmsBinding =
        ActivityImmobiliseSmsBinding.inflate(layoutInflater)

    fun showRetryDialog() {
        val body = android.support.v4.media.session.a.y(
            getString(R.string.code_incorrect),
            getString(R.string.press_ok_to_re_ente)
        )
        // Not cancelable or closable, so the user must pick a button, which posts a result under
        // retryDialogTag.
        GenericDialog().withTag(supportFragmentManager, retryDialogTag).apply {
            style(InfoDialogStyle.INFO)
            cancelable(false)
            title(StringRef(R.string.invalid_code))
            message(StringRef(null, body))
            positiveButton(StringRef(R.string.Ok))
            negativeButton(StringRef(R.string.Cancel))
            closable(false)
        }.show(supportFragmentManager, retryDialogTag)
    }

    private fun onOtpResponse(response: List<Any>) {
        // Marks the code as sent, so a restart of this screen does not send a second code on its
        // own.
        otpViewModel.vehicleRepositoryHolder.isWaitingForSms = true
    }

    private fun onOtpResponseError(error: Throwable) {
        infoDialogs.show(error.message.orEmpty(), getString(R.string.Error))
        // Re-enables the buttons so the user can resend after a failed send.
        setButtonsEnabled(true)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        val otpModel = otpViewModel
        u3.a(this, otpModel.otpResponse, ::onOtpResponse)
        u3.a(this, otpModel.otpResponseError, ::onOtpResponseError)

        //----------------
        //SETUP VIEWS
        //----------------
        binding.included.toolbar.title = VasFeature.StartPrevent().uiTextRepresentation.getString(resources)
        setSupportActionBar(binding.included.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // A missing extra leaves vehicleId at 0, and that 0 is then passed to sendOtp and
        // verifyOtp.
        vehicleId = intent.getLongExtra("vehicleId", 0L)
        // Only a true extra is copied, so a false or absent extra never clears a flag already set
        // on the holder.
        if (intent.getBooleanExtra("IsWaitingForSms", false)) {
            otpViewModel.vehicleRepositoryHolder.isWaitingForSms = intent.getBooleanExtra(
                "IsWaitingForSms", false
            )
        }

        // Skips sending when a code is already pending, so reopening the screen does not request
        // another SMS.
        if (!otpViewModel.vehicleRepositoryHolder.isWaitingForSms)
            otpViewModel.sendOtp(vehicleId)

        phoneNumberViewModel.otpVerified.observe(this) {
            setButtonsEnabled(true)
        }
        phoneNumberViewModel.otpVerificationError.observe(this) {
            showRetryDialog()
        }

        // Without a formatted number there is nowhere to send the code, so both buttons stay
        // disabled and an error shows.
        if (!TextUtils.isEmpty(otpViewModel.vehicleRepositoryHolder.phoneNumber.phoneNumberFormatted)) {
            binding.txtOptNumber.text = otpViewModel.vehicleRepositoryHolder.phoneNumber.phoneNumberFormatted
            setButtonsEnabled(true)
        }
        else {
            infoDialogs.show(getString(R.string.PhoneNo_Error), getString(R.string.Error))
            setButtonsEnabled(false)
        }

        // Disposes the composition with the view tree lifecycle rather than on window detach.
        binding.otpView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.otpView.setContent {
            OtpScreen()
        }

        //---------------
        // LISTENERS
        //---------------
        binding.btnSelectVehicles.setOnClickListener {
            phoneNumberViewModel.verifyOtp(vehicleId)
        }
        binding.included.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        fun resendCode() {
            // Clears the pending flag first, so the next send counts as a fresh request.
            otpViewModel.vehicleRepositoryHolder.isWaitingForSms = false
            otpViewModel.sendOtp(vehicleId)
        }

        binding.btnResendCode.setOnClickListener {
            resendCode()
        }

        // Whichever button closes the retry dialog, the buttons are enabled again for another
        // attempt.
        supportFragmentManager.setFragmentResultListener(retryDialogTag, this) { _: String, _: Bundle ->
            setButtonsEnabled(true)
        }

        // Nothing in this class shows a dialog with finalDialogTag; a result under it closes the
        // screen.
        supportFragmentManager.setFragmentResultListener(finalDialogTag, this) { _: String, _: Bundle ->
            finish()
        }
    }
}
