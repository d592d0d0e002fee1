/*
 * Shows the contact screen: a toolbar, a nested fragment placed in the branch container, and a
 * call-back form that is checked here before the view model sends it. When the view model reports
 * the server's answer, the three fields are cleared and the answer is shown in an info dialog.
 */
package com.syleno.enduser.ui.screens.features.contactus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.syleno.enduser.databinding.FragmentContactEmailUsBinding
import com.syleno.enduser.network.requests.contact_us.RequestCallbackReq
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.R3
import dagger.hilt.android.AndroidEntryPoint

/**
 * Contact us: the company's branches with their phone, e-mail and address (the older version's
 * ContactUsFragment, shown inside this one), and a request for a call back.
 */
@AndroidEntryPoint(BaseFragment2::class)
class ContactUsFragment : Hilt_ContactUsFragment<FragmentContactEmailUsBinding>() {

    private val contactUsViewModel: ContactUsViewModel by viewModels()

    override val viewModel: BaseViewModel get() = contactUsViewModel

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentContactEmailUsBinding.inflate(inflater, container, false)

    override fun onCreated(savedInstanceState: Bundle?) {
        initToolbar(R3.b(R.string.title_contact_us, null), binding.toolbar)
        // Only on a fresh start: after recreation the child fragment manager restores the nested
        // fragment itself, so replacing it again would build a second instance and drop the
        // restored one.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.branchContainer, com.syleno.enduser.fragments.ContactUsFragment())
                .commit()
        }
        binding.btnSend.setOnClickListener { sendCallbackRequest() }
        // Fields are cleared only when an answer arrives, so typed text stays in place until the
        // request has gone through.
        contactUsViewModel.callbackRequested.observe(viewLifecycleOwner) { answer ->
            listOf(binding.etName, binding.etEmail, binding.etPhone).forEach { it.setText("") }
            infoDialogs.showInfoDialog(answer)
        }
    }

    private fun sendCallbackRequest() = with(binding) {
        val name = etName.text.toString().trim()
        val email = etEmail.text.toString().trim()
        val phone = etPhone.text.toString().trim()
        // Both errors are set before either is read, so a form missing both the name and any
        // contact shows both errors at once; null clears an earlier error.
        etName.error = if (name.isEmpty()) getString(R.string.contact_us_name_needed) else null
        // A phone or an e-mail is enough, and the phone field carries the error for both: name
        // "Ann", e-mail "", phone "" sets this error and sends nothing.
        etPhone.error = if (phone.isEmpty() && email.isEmpty()) getString(R.string.contact_us_phone_needed) else null
        if (etName.error == null && etPhone.error == null) {
            contactUsViewModel.requestCallback(RequestCallbackReq(name, email, phone))
        }
    }
}
