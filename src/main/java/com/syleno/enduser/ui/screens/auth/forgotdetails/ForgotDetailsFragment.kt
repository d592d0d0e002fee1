/*
 * Drives a screen where the user recovers login details by email or SMS, or, when the launching
 * action carries two-factor data, confirms where a verification code goes. Input comes from the
 * host activity's intent action, the view model's LiveData streams and the email, phone, country
 * and tab widgets. Edits to the email, phone and country fields re-run updateSubmitButtonState.
 * Pressing next sends the entered details to the view model, whose contactResult list becomes the
 * contact options of a support dialog. That dialog's result opens a mail composer or the dialer,
 * and any result from the sign-up activity finishes the host activity.
 */
package com.syleno.enduser.ui.screens.auth.forgotdetails

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.os.Parcelable
import android.util.Patterns
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.IntentCompat
import androidx.fragment.app.viewModels
import com.syleno.enduser.data.country.Country
import com.syleno.enduser.data.country.phoneNumberRemovingPlus
import com.syleno.enduser.databinding.FragmentGetLoginDetailsBinding
import com.syleno.enduser.network.apimodel.login.TwoFactorAuth
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.dialog.phonenumberselector.PhoneNumberSelectorDialog
import com.syleno.enduser.ui.screens.auth.signup.SignUpActivity
import com.syleno.enduser.utils.ContactType
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.h6
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.gms.internal.mlkit_vision_common.i
import ct.utils.extension.afterTextChanged
import ct.utils.extension.makeDisable
import ct.utils.extension.makeGone
import ct.utils.extension.makeVisible
import dagger.hilt.android.AndroidEntryPoint
import unnamed.AppStateActionType

@AndroidEntryPoint(BaseFragment2::class)
class ForgotDetailsFragment : Hilt_ForgotDetailsFragment<FragmentGetLoginDetailsBinding>() {

    /**
     * Kept as a delegate so the lazily created view model is tied to this fragment;
     * detailsViewModel below reads through it.
     */
    val viewModelDelegate = viewModels<ForgotDetailsViewModel>()
    val detailsViewModel by viewModelDelegate

    /**
     * Whatever result code SignUpActivity returns, the host activity is closed, so this screen
     * never resumes after sign-up.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        activity?.finish()
    }

    /**
     * Gives the base class the same ForgotDetailsViewModel instance that this fragment observes.
     */
    override val viewModel: BaseViewModel get() = detailsViewModel

    /**
     * The same tag string is passed to the dialog-result registration near the end of onCreated,
     * so the two must stay equal.
     */
    val contactUsDialogTag = "CONTACT_US_DIALOG"

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentGetLoginDetailsBinding.inflate(inflater, container, false)

    override fun onCreated(savedInstanceState: Bundle?) {
        // Each emitted list names the contact types found for the submitted details, and the
        // support dialog is opened every time.
        detailsViewModel.contactResult.observe(viewLifecycleOwner) { resultList ->
            hideProgress()

            // Both outputs start from the list as a whole: an empty list enables both without
            // warnings, a non-empty list disables both and flags warnings until a matching entry
            // turns one back on.
            val emailOutput = ContactOutput(
                type = ContactType.EMAIL,
                isButtonEnabled = resultList.isEmpty(),
                showWarning = resultList.isNotEmpty()
            )
            val phoneNumberOutput = ContactOutput(
                type = ContactType.PHONE_NUMBER,
                isButtonEnabled = resultList.isEmpty(),
                showWarning = resultList.isNotEmpty()
            )

            // Example: a list holding only EMAIL enables the email output and leaves phone
            // disabled with its warning, so only email reaches the dialog.
            resultList.forEach {
                when (it) {
                    is ContactType.PHONE_NUMBER -> {
                        phoneNumberOutput.type = ContactType.PHONE_NUMBER
                        phoneNumberOutput.isButtonEnabled = true
                        phoneNumberOutput.showWarning = false
                    }

                    is ContactType.EMAIL -> {
                        emailOutput.type = ContactType.EMAIL
                        emailOutput.isButtonEnabled = true
                        emailOutput.showWarning = false
                    }
                    else -> {

                    }
                }
            }

            val outputList = mutableListOf<ContactOutput>()

            if (emailOutput.isButtonEnabled) {
                outputList.add(emailOutput)
            }
            if (phoneNumberOutput.isButtonEnabled) {
                outputList.add(phoneNumberOutput)
            }
            // A non-empty list with neither EMAIL nor PHONE_NUMBER leaves both disabled, so both
            // are shown, each carrying its warning.
            if(outputList.isEmpty()) {
                outputList.add(emailOutput)
                outputList.add(phoneNumberOutput)
            }

            showContactUsDialog(outputList)
        }

        // Progress is hidden before the message so a failed request does not leave the spinner up.
        detailsViewModel.errorMessage.observe(viewLifecycleOwner) { errorMsg ->
            hideProgress()
            showErrorMsg(errorMsg)
        }

        // The button title follows every state, but only LOADING shows progress; other states do
        // not hide it here.
        detailsViewModel.submitState.observe(viewLifecycleOwner) { state ->
            binding.btnNext.text = getString(state.buttonTitle)
            if (state == SubmitState.LOADING) {
                showProgress(false)
            }
        }

        // Only CONTENT shows the form; ERROR, LOADING and IDLE all hide it.
        detailsViewModel.pageState.observe(viewLifecycleOwner) { state ->
            when (state) {
                PageState.CONTENT -> binding.scrollContainer.makeVisible()
                PageState.ERROR -> {
                    binding.scrollContainer.makeGone()
                }

                PageState.LOADING -> binding.scrollContainer.makeGone()
                PageState.IDLE -> binding.scrollContainer.makeGone()
            }
        }

        binding.screenTitle.text = getAction()?.pageTitle
        binding.screenDesc.setText(getAction()?.pageDescription)
        // A null country is ignored, so the phone widget and country field keep their previous
        // values.
        detailsViewModel.selectedCountry.observe(viewLifecycleOwner) {
            it ?: return@observe
            binding.phoneNumber.setCountry(it)
            binding.etCountry.setText(it.name)
        }

        // With two-factor data the screen switches to verification mode: registration and country
        // views are hidden and the recipient is shown.
        val twoFactorAuth = getTwoFactorAuth()
        twoFactorAuth?.let {
            binding.apply {
                screenTitle.text =
                    getString(R.string.global_authentication_verification)//updating screen title
                countryLayout.makeGone()
                labelRegister.makeGone()
                btnSubUser.makeGone()
                loginDetailsTopCont.makeGone()
                btnRegister.makeGone()//hiding the registration views
                textViewOtpRecipient.makeVisible()
                // Tab index 1 is the one getSelectedMethod reads as email, so selecting it keeps
                // the button logic and the displayed recipient in agreement.
                if (it.phoneNumber == null) {//filling otp recipient data,if not exist then set empty
                    textViewOtpRecipient.text = it.email ?: ""
                    // select the e-mail tab
                    tabLayout.getTabAt(1)?.select()

                } else
                    textViewOtpRecipient.text = it.phoneNumber
            }

        }

        // The register entry points are hidden unless the BUY_SYLENO_SOLUTION_OPTIONS feature
        // check passes. This runs after the two-factor block, so it can only hide views, never
        // show them again.
        if (!_COROUTINE.AppRegister.isEnabled(AppStateActionType.BUY_SYLENO_SOLUTION_OPTIONS, null)) {
            binding.btnRegister.makeGone()
            binding.labelRegister.makeGone()
        }

        initToolbar(R3.b(R.string.empty, null), binding.toolbar)

        i.c(binding.emailLayout, ContactType.EMAIL)

        // Every edit re-checks the button, so it becomes enabled again after a submit disabled it.
        binding.etEmail.afterTextChanged{
            updateSubmitButtonState()
        }
        binding.phoneNumber.binding.etPhoneNumber.afterTextChanged {
            updateSubmitButtonState()
        }
        binding.etCountry.afterTextChanged {
            updateSubmitButtonState()
        }

        // The flag and the country field open the same selector, and only once a country is
        // already set.
        binding.phoneNumber.setFlagClickListener {
            detailsViewModel.selectedCountry.value?.let {
                showCountrySelector(it)
            }
        }

        binding.etCountry.setOnClickListener {
            detailsViewModel.selectedCountry.value?.let {
                showCountrySelector(it)
            }
        }

        i.b(binding.tabLayout) {
            updateSubmitButtonState()
        }

        // Both buttons launch sign-up through the launcher, so either path ends by finishing the
        // host activity.
        binding.btnSubUser.setOnClickListener {
            activityResultLauncher.launch(Intent(requireContext(), SignUpActivity::class.java))
        }
        binding.btnRegister.setOnClickListener {
            activityResultLauncher.launch(Intent(requireContext(), SignUpActivity::class.java))
        }
        // Field values are read at click time, not cached, so the latest text is submitted.
        binding.btnNext.setOnClickListener {
            val recoveryMethod = getSelectedMethod()
            val email = binding.etEmail.text.toString()
            val phoneNumber = binding.phoneNumber.getPhoneNumber()
            val selectedCountry=detailsViewModel.selectedCountry.value
            val action = getAction()

            // The action comes from the intent extra; without it there is nothing to submit, so
            // the click fails hard.
            if (action == null) {
                throw IllegalStateException("Couldn't find action data")
            }

            if (recoveryMethod == RecoveryMethod.GET_BY_EMAIL) {
                hideKeyboard()

                detailsViewModel.submitEmailDetails(email, action)
            } else {
                hideKeyboard()

                // The phone number goes through phoneNumberRemovingPlus with the selected country,
                // which may be null here.
                detailsViewModel.submitPhoneNumberDetails(phoneNumber.phoneNumberRemovingPlus(selectedCountry), action)
            }

            // Disabling blocks a second submit until a field edit or a country change runs
            // updateSubmitButtonState again.
            binding.btnNext.makeDisable()

        }



            // Only a positive or OK result acts; the chosen output's type decides between email
            // and phone.
            h6.a(this, contactUsDialogTag) { result ->
                if (result != null && (result.dialogResult == PositiveNegativeDialog.RESULT_POSITIVE || result.dialogResult == PositiveNegativeDialog.RESULT_OK)) {
                    if (result.resultOutput == ContactType.EMAIL) {
                        // The mailto URI carries the support address, and the same address is
                        // repeated in EXTRA_EMAIL for clients that read the extra.
                        val link = "mailto:"+getString(R.string.brand_support)
                        val intent = Intent(Intent.ACTION_SENDTO).apply {
                            data = Uri.parse(link)
                            putExtra(Intent.EXTRA_EMAIL, getString(R.string.brand_support)) //  Fill the recipient email
                            putExtra(Intent.EXTRA_SUBJECT, "Password Reset Request")

                            val usernameOrEmail =
                                binding.etEmail.text.toString().takeIf { it.isNotBlank() } ?: "Not provided"
                            val rawPhone = binding.phoneNumber.getPhoneNumber()
                            // Formatting characters are stripped, so "(555) 123-4567" becomes
                            // "5551234567"; a blank result is written as "Not provided".
                            val cleanedPhone = rawPhone
                                .replace("(", "")
                                .replace(")", "")
                                .replace("-", "")
                                .replace(".", "")
                                .replace(" ", "")
                                .takeIf { it.isNotBlank() }
                                ?: "Not provided"

                            putExtra(
                                Intent.EXTRA_TEXT, """
                            Hi Fleetwise Support Team,
                            
                            I am having trouble accessing my Fleetwise account. Please assist me with password recovery.
                            
                            Details:
                            Username / Email: $usernameOrEmail
                            Phone Number: $cleanedPhone
                            Description: [Brief explanation of the issue]
                            
                            Thank you.
                        """.trimIndent()
                            )
                        }

                        // The intent is checked for a handler before the chooser is started; with
                        // no mail app an error message is shown instead.
                        if (intent.resolveActivity(requireContext().packageManager) != null) {
                            startActivity(
                                Intent.createChooser(
                                    intent,
                                    getString(R.string.forgot_details_choose_mail_client)
                                )
                            )
                        } else {
                            showErrorMsg(getString(R.string.forgot_details_not_found_to_start_email))
                        }

                    } else {
                        // The dial intent is started without a prior check, so a missing dialer
                        // shows up as ActivityNotFoundException and becomes an error message.
                        try {
                            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${getString(
                                R.string.global_abnb_whatsapp_no)}")))
                        } catch (ex: ActivityNotFoundException) {
                            showErrorMsg(getString(R.string.forgot_details_not_found_dailer_app))
                        }
                    }
                }

                // Runs for every result, including cancel or null.
                hideKeyboard()
            }
            // This key matches the tag used in showCountrySelector; a null result leaves the
            // country unchanged.
            h6.a(this, "COUNTRY_SELECTION_DIALOG") {
                if (it?.result != null) {
                    detailsViewModel.setCountry(it.result)
                    updateSubmitButtonState()
                }
            }
    }

    /**
     * The dialog starts on the current country and reports back under "COUNTRY_SELECTION_DIALOG".
     */
    fun showCountrySelector(country: Country) {
        PhoneNumberSelectorDialog().withFragmentManager(parentFragmentManager)
            .apply { setCountry(country) }
            .show(parentFragmentManager, "COUNTRY_SELECTION_DIALOG")
    }

    fun updateSubmitButtonState() {
        // In two-factor mode the button is always enabled. Otherwise both methods need a selected
        // country; email also needs text matching Patterns.EMAIL_ADDRESS, and SMS needs
        // isPhoneNumberValid.
        val isEnabled = getTwoFactorAuth() != null || if (getSelectedMethod() == RecoveryMethod.GET_BY_EMAIL) {
            detailsViewModel.selectedCountry.value != null && binding.etEmail.text.toString().let { it.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(it).matches() }
        } else {
            getSelectedMethod() == RecoveryMethod.GET_BY_SMS && detailsViewModel.selectedCountry.value != null && binding.phoneNumber.isPhoneNumberValid()
        }
        val btnNext = binding.btnNext
        btnNext.isEnabled = isEnabled
    }

    fun getSelectedMethod(): RecoveryMethod {
        // Tab position 1 means email and any other position means SMS; each call also logs a
        // "clicked" event, including calls made only to check the button state.
        return if (binding.tabLayout.selectedTabPosition == 1) {
            context?.let { v7.b(it, "getMyLoginEmail", "clicked", null) }
            RecoveryMethod.GET_BY_EMAIL
        } else {
            context?.let { v7.b(it, "getMyLoginSMS", "clicked", null) }
            RecoveryMethod.GET_BY_SMS
        }
    }

    /**
     * Null when the action, its loginModel or its twoFactorAuth is missing, which keeps the normal
     * recovery flow.
     */
    fun getTwoFactorAuth(): TwoFactorAuth? {
        return getAction()?.loginModel?.twoFactorAuth
    }

    /**
     * Reads the "extra.action" Parcelable from the host activity's intent and returns null when
     * there is no activity or no extra.
     */
    fun getAction(): ForgotDetailsActivity.Action? {
        return activity?.intent?.let {
            // From API 33 the extra is read with its class, and older versions fall back to the
            // untyped call, where as? yields null for any other type.
            if (SDK_INT >= TIRAMISU) {
                IntentCompat.getParcelableExtra(it, "extra.action", ForgotDetailsActivity.Action::class.java)
            } else {
                @Suppress("DEPRECATION") (it.getParcelableExtra<Parcelable>("extra.action") as? ForgotDetailsActivity.Action)
            }
        }
    }
}
