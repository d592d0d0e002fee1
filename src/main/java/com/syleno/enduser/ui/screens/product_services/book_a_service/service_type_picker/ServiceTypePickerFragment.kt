/*
 * Shows the service types held by the booking view model, which is shared across the activity, and
 * lets the user choose one. In onCreated, taps on list items and on the state card go from the
 * adapter to view-model calls. The type list and the selection event are observed through
 * EventTypesObserver, and a back-press callback is added that lasts only as long as the fragment's
 * view.
 */
package com.syleno.enduser.ui.screens.product_services.book_a_service.service_type_picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.FragmentServiceTypePickerBinding
import com.syleno.enduser.network.apimodel.oem.ServiceTypeRes
import com.syleno.enduser.ui.base.BaseBindingFragment
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.dialog.force_logout.ClickHandler
import com.syleno.enduser.ui.screens.product_services.book_a_service.BookAServiceViewModel
import com.syleno.enduser.ui.screens.product_services.book_a_service.EventTypesObserver

class ServiceTypePickerFragment: BaseBindingFragment<FragmentServiceTypePickerBinding>() {

    var serviceTypeListAdapter = ServiceTypeListAdapter()

    /**
     * Resolved lazily on first read, so it must not be touched before the fragment is attached to
     * its activity.
     */
    val viewModelProvider: BookAServiceViewModel by activityViewModels()

    /**
     * Returns the same activity-scoped instance as viewModelProvider, so code reading viewModel
     * and this fragment act on one object.
     */
    override val viewModel: BaseViewModel get() {
       return getServiceTypeViewModel()
    }

    override fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        // Inflated without a parent, so the root's layout params from XML are not resolved against
        // the container.
        return FragmentServiceTypePickerBinding.inflate(inflater)
    }

    override fun onCreateView() {
        // ClickHandler receives this fragment and a fixed code.
        binding.serviceTypePickerBtnSelect.setOnClickListener(ClickHandler(this, 13))
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        binding.rvList.apply {
            adapter = serviceTypeListAdapter
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        serviceTypeListAdapter.apply {
            serviceClickListener = ::serviceTypeClickListener
            stateClickListener = ::genericStateClickListener
        }
        // The second argument selects which handler the observer runs
        getServiceTypeViewModel().apply {
            // Tied to viewLifecycleOwner, so both observers are removed when the view is destroyed
            // and added again when it is recreated.
            serviceTypesList.observe(viewLifecycleOwner, EventTypesObserver(this@ServiceTypePickerFragment, 0))
            serviceTypeSelectedEvent.observe(viewLifecycleOwner, EventTypesObserver(this@ServiceTypePickerFragment, 1))
        }

        activity?.onBackPressedDispatcher?.apply {
            // The dispatcher runs the most recently added enabled callback, so this one handles
            // back presses ahead of any added earlier, until the view is destroyed.
            addCallback(viewLifecycleOwner, onBackPressed = EventTypesObserver(this@ServiceTypePickerFragment, 2))
        }

    }

    fun getServiceTypeViewModel(): BookAServiceViewModel {
        return viewModelProvider
    }

    /** A tap on a type marks it; the select button confirms it. */
    private fun serviceTypeClickListener(position: Int, serviceType: ServiceTypeRes) = viewModelProvider.onServiceTypeClicked(serviceType)

    /** A tap on the card that tells why no types are listed asks for them again. */
    private fun genericStateClickListener(position: Int, card: GenericStateCard, action: GenericCardStateClickAction) =
        viewModelProvider.loadServiceTypes()
}
