/*
 * Builds the generic page of an unavailable service. It reads "service_type" from the fragment
 * arguments and resolves it to an UnavailableService, which it stores as the view model's
 * selectedService and passes to v7.b with "clicked". onCreateView then branches on service's
 * serviceID between three included layouts: Protector, Carwatch, and one shared by any other
 * non-null service. At most one layout takes the H3.f branch with a state handler observing
 * service, while the rest go to H3.c. Buttons either call startServiceFlow, which hands
 * selectedService to proceedSelectedService, or finish the activity. onCreated links the view
 * model's phoneNumber and successContact outputs to the dialer and the success dialog.
 */
package com.syleno.enduser.ui.screens.unavailable_service

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.data.service.UnavailableService
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.UnavailableServiceFragmentBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.ObserverWrapper
import com.syleno.enduser.ui.dialog.phone_number.PhoneNumberDialogCallback
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.h6
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_common.D3
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.u3
import dagger.hilt.android.AndroidEntryPoint

/** The generic page of a service the user does not have: call, contact request, or start of the service. */
@AndroidEntryPoint(BaseFragment2::class)
class UnavailableServiceFragment : Hilt_UnavailableServiceFragment<UnavailableServiceFragmentBinding>() {

    /**
     * Scoped to this fragment by viewModels(), and exposed to the base class through viewModel
     * below.
     */
    private val unavailableViewModel: UnavailableServiceViewModel by viewModels()

    /**
     * Shared by the dialog's requestKey in onSuccessContact and the h6.a registration in
     * onCreated, so both must use this same value.
     */
    private val successContactKey = "SUCCESS_CONTACT_DIALOG"

    override val viewModel: BaseViewModel
        get() = unavailableViewModel

    override fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        return UnavailableServiceFragmentBinding.inflate(inflater)
    }

    override fun onCreateView() = with(binding) {
        val bundle = arguments
        // Without arguments or the key, selectedService is not set here, and the checks below
        // depend only on what service already holds.
        if (bundle != null && bundle.containsKey("service_type")) {
            val service = UnavailableService.getByType(
                requireContext(),
                if (Build.VERSION.SDK_INT >= 33) {
                    BundleCompat.getParcelable(bundle, "service_type", VasFeature::class.java)
                } else {
                    bundle.getParcelable<Parcelable>("service_type") as? VasFeature
                }
            )
            // Only a resolved service is stored and passed to v7.b.
            if (service != null) {
                unavailableViewModel.selectedService.value = service
                context?.let {
                    v7.b(it, service.trackingEventName, "clicked", null)
                }
            }
        }

        val unAvlProtector = layoutUnavailableServiceProtector.root
        // These checks read service, which is the selectedService the argument block above set.
        if (unavailableViewModel.service.value?.serviceID is VasFeature.Protector) {
            H3.f(unAvlProtector, null)
            // Inside run, this is the included binding, so the fragment must be named with the
            // qualified this@UnavailableServiceFragment.
            val protectorState = layoutUnavailableServiceProtector.run {
                ServiceStateHandler(0, layoutUnavailableServiceProtector, this@UnavailableServiceFragment)
            }
            // Observed with viewLifecycleOwner, so the handler stops receiving values when the
            // view is destroyed.
            unavailableViewModel.service.observe(viewLifecycleOwner, ObserverWrapper(21, protectorState))
            layoutUnavailableServiceProtector.btnRemindLater.apply {
                D3.d(this)
                // Set from inside btnRemindLater's apply but on the sibling btnNavigateAction. The
                // next setOnClickListener, with no receiver, applies to btnRemindLater.
                layoutUnavailableServiceProtector.btnNavigateAction.setOnClickListener {
                    startServiceFlow()
                }
                setOnClickListener {
                    finish()
                }
            }
        } else {
            H3.c(unAvlProtector, null)
        }

        val unAvlCarWatch = layoutUnavailableServiceCarwatch.root
        if (unavailableViewModel.service.value?.serviceID is VasFeature.Carwatch) {
            H3.f(unAvlCarWatch, null)
            val carwatchState = layoutUnavailableServiceCarwatch.run {
                CarwatchStateHandler(layoutUnavailableServiceCarwatch, this@UnavailableServiceFragment)
            }
            unavailableViewModel.service.observe(viewLifecycleOwner, ObserverWrapper(21, carwatchState))
            layoutUnavailableServiceCarwatch.btnRemindLater.apply {
                D3.d(this)
                layoutUnavailableServiceCarwatch.btnNavigateAction.setOnClickListener {
                    startServiceFlow()
                }
                setOnClickListener {
                    finish()
                }
            }
        } else {
            H3.c(unAvlCarWatch, null)
        }

        val unAvlPrevent = layoutUnavailableServicePrevent.root
        // Takes any non-null service that is neither Protector nor Carwatch, for example
        // LiveVision. A null service sends all three checks to H3.c.
        if (unavailableViewModel.service.value != null && unavailableViewModel.service.value?.serviceID !is VasFeature.Protector && unavailableViewModel.service.value?.serviceID !is VasFeature.Carwatch) {
            H3.f(unAvlPrevent, null)
            val preventState = layoutUnavailableServicePrevent.run {
                ServiceStateHandler(1, layoutUnavailableServicePrevent, this@UnavailableServiceFragment)
            }
            unavailableViewModel.service.observe(viewLifecycleOwner, ObserverWrapper(21, preventState))
            layoutUnavailableServicePrevent.btnNavigateAction.setOnClickListener {
                startServiceFlow()
            }
            layoutUnavailableServicePrevent.tvCallUs.setOnClickListener {
                // The number comes back through phoneNumber, which onCreated passes to u3.a.
                unavailableViewModel.callNumberClicked()
            }
        } else {
            H3.c(unAvlPrevent, null)
        }
    }

    override fun onCreated(savedInstanceState: Bundle?) {

        // Passes the view model's phoneNumber to u3.a with the dial handler phoneNumber below.
        u3.a(this, unavailableViewModel.phoneNumber, ::phoneNumber)

        u3.a(this, unavailableViewModel.successContact, ::onSuccessContact)

        // Registered under successContactKey, the key the success dialog is given as its
        // requestKey.
        h6.a(this, successContactKey, PhoneNumberDialogCallback(this, 19))
    }

    override fun onResume() {
        super.onResume()
        // A hard cast, so hosting this fragment in any other activity throws ClassCastException.
        val unavailableServiceActivity = activity as UnavailableServiceActivity
        unavailableServiceActivity.initToolbar(null, unavailableServiceActivity.getToolbar())
    }

    private fun onSuccessContact(isSuccess: Boolean?) {
        // A successContact value that arrives before the view reaches RESUMED is dropped rather
        // than queued.
        if (viewLifecycleOwner.lifecycle.currentState >= Lifecycle.State.RESUMED) {
            findNavController().navigate(
                UnavailableServiceFragmentDirections.actionUnavailableServiceFragmentToWithDescriptionDialog(
                    title = getString(R.string.dialog_success_contact_title),
                    description = getString(R.string.dialog_success_contact_description),
                    actionButtonText = getString(R.string.dialog_success_contact_close),
                    requestKey = successContactKey
                )
            )
        }
    }

    private fun phoneNumber(number: String) {
        try {
            // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not
            // place the call.
            Intent(Intent.ACTION_DIAL).apply {
                data = "tel:$number".toUri()
            }.also { startActivity(it) }
        } catch (e: ActivityNotFoundException) {
            // No app on the device can handle the dial intent
        }
    }

    fun startServiceFlow() {
        unavailableViewModel.run {
            // Does nothing while selectedService is null.
            selectedService.value?.let {
                proceedSelectedService(selectedService = it)
            }
        }
    }

    private fun finish() {
        // The safe call makes this a no-op when the fragment is not attached to an activity.
        activity?.finish()
    }

}
