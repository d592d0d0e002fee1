/*
 * Shows the OTP entry screen for recovering account details, wiring its views to
 * ForgotDetailOtpViewModel through LiveData observers registered in onCreated. Codes reach
 * verifyOtp from both onOtpReceived and onOtpVerify, and SMS text from SMSBroadcastReceiver is
 * passed to searchOtp. Any verify response finishes the host activity. The resend button and the
 * error text are each driven by several streams, so the latest emission wins.
 */
package com.syleno.enduser.ui.screens.auth.forgotdetailotp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.fragment.navArgs
import com.syleno.enduser.databinding.FragmentForgotDetailOtpBinding
import com.syleno.enduser.network.requests.account.RequestOtpData
import com.syleno.enduser.receivers.SMSBroadcastReceiver
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.google.android.gms.auth.api.phone.SmsRetriever
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragment2::class)
class ForgotDetailOtpFragment : Hilt_ForgotDetailOtpFragment<FragmentForgotDetailOtpBinding>() {
    val navArgs: ForgotDetailOtpArgs by navArgs()
    val otpViewModel: ForgotDetailOtpViewModel by viewModels()
    /**
     * Hands the base class the same instance as otpViewModel.
     */
    override val viewModel: BaseViewModel
        get() = otpViewModel

    override fun inflateLayout(inflater: LayoutInflater, parent: ViewGroup?): FragmentForgotDetailOtpBinding =
        FragmentForgotDetailOtpBinding.inflate(inflater)

    @Composable
    fun Content() {
        MaterialTheme {
            OtpTextFieldView()
        }
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // Any verify response, whatever its content, closes the whole activity, not just this
        // fragment.
        otpViewModel.verifyResponseObserver.observe(viewLifecycleOwner) {
            requireActivity().finish()
        }
        otpViewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding.btnResend.isEnabled = !isLoading
        }
        otpViewModel.onOtpReceived.observe(viewLifecycleOwner) { otp ->
            otpViewModel.verifyOtp(otp)
        }
        otpViewModel.onResendOtp.observe(viewLifecycleOwner) { timerText ->
            binding.textViewResendTimer.text = timerText
        }
        SMSBroadcastReceiver.smsLiveData.observe(viewLifecycleOwner) { message ->
            otpViewModel.searchOtp(message)
        }
        otpViewModel.onOtpError.observe(viewLifecycleOwner) { errorMessage ->
            binding.tvErrorMessage.text = errorMessage
        }
        otpViewModel.requestOtpObserver.observe(viewLifecycleOwner) {
            binding.tvErrorMessage.text = null
        }
        otpViewModel.onResendOtpHit.observe(viewLifecycleOwner) { isEnabled ->
            binding.btnResend.isEnabled = isEnabled
        }
        otpViewModel.otpResult.observe(viewLifecycleOwner) {
            binding.tvErrorMessage.text = null
        }
        // distinctUntilChanged drops an emission equal to the previous one, so the same code
        // entered twice in a row is verified only once.
        otpViewModel.onOtpVerify.distinctUntilChanged().observe(viewLifecycleOwner) { otp ->
            otpViewModel.verifyOtp(otp)
        }

        binding.btnResend.setOnClickListener {
            otpViewModel.resendOtp()
        }

        // A phone number is built as '+' plus code plus number before masking; with no request
        // data the subtitle is shown as is, or an empty string if it is null.
        binding.tvSendOtpTo.text = when (val data = navArgs.otpRequestData) {
            is RequestOtpData.Email -> maskMobileNumberAndEmail(0, data.email)
            is RequestOtpData.Phone -> maskMobileNumberAndEmail(1, "+" + data.phoneCode + data.phoneNumber)
            null -> navArgs.subtitle.orEmpty()
        }

        // Disposes the composition when the view tree's lifecycle is destroyed, so it follows the
        // fragment view rather than window detachment.
        binding.otpView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.otpView.setContent {
            Content()
        }

        // Listen for the incoming OTP SMS
        SmsRetriever.getClient(requireActivity()).startSmsRetriever()
    }

    companion object {
        // Type 0 (email) keeps the three characters before '@' and the domain; otherwise the last four characters stay visible
        fun maskMobileNumberAndEmail(type: Int, value: String): String {
            val maskedString = StringBuilder()
            val maskLength =
                if (type == 0) {
                    value.indexOf("@") - 3
                } else {
                    value.length - 4
                }

            for (i in value.indices) {
                // A zero or negative maskLength, as for a string with no '@' or one shorter than
                // four characters, masks nothing and returns the value unchanged.
                if (i < maskLength) {
                    maskedString.append("*")
                } else {
                    maskedString.append(value[i])
                }
            }
            return maskedString.toString()
        }
    }
}
