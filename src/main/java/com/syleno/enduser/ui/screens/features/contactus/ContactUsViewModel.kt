/*
 * Sends the call-back request through the repository inside launchWithProgress and publishes the
 * server's answer as a one-off event, which the contact fragment uses to clear its form and show a
 * dialog.
 */
package com.syleno.enduser.ui.screens.features.contactus

import com.syleno.enduser.network.requests.contact_us.RequestCallbackReq
import com.syleno.enduser.repository.ContactUsRepository
import com.syleno.enduser.ui.base.BaseViewModel
import ct.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The contact-us screen's call-back request. */
@HiltViewModel
class ContactUsViewModel @Inject constructor(
    private val contactUsRepository: ContactUsRepository
) : BaseViewModel() {

    /** The request was sent; the server's answer. */
    val callbackRequested = SingleLiveEvent<String>()

    fun requestCallback(request: RequestCallbackReq) = launchWithProgress {
        callbackRequested.setValue(contactUsRepository.requestCallback(request))
    }
}
