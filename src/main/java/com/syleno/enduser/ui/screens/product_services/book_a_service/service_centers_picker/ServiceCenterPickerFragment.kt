package com.syleno.enduser.ui.screens.product_services.book_a_service.service_centers_picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.FragmentServiceCenterPickerBinding
import androidx.navigation.fragment.findNavController
import com.syleno.enduser.network.apimodel.oem.ServiceCenterRes
import com.syleno.enduser.ui.base.BaseBindingFragment
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericCardStateClickAction
import com.syleno.enduser.ui.base.adapter.recycler_view.state.GenericStateCard
import com.syleno.enduser.ui.screens.product_services.book_a_service.BookAServiceViewModel
import com.syleno.enduser.ui.screens.product_services.book_a_service.EventTypesObserver

class ServiceCenterPickerFragment: BaseBindingFragment<FragmentServiceCenterPickerBinding>() {

    override val viewModel: BaseViewModel get() {
       return viewModelProvider
    }

    var serviceCenterListAdapter = ServiceCenterListAdapter()

    /**
     * activityViewModels gives the BookAServiceViewModel owned by the host activity, so this picker and
     * the other booking screens see the same state.
     */
    val viewModelProvider: BookAServiceViewModel by activityViewModels()

    override fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        return FragmentServiceCenterPickerBinding.inflate(inflater)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // Change animations are switched off below, so a row that updates in place is redrawn
        // without a cross-fade flash.
        binding.rvList.apply {
            adapter = serviceCenterListAdapter
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        serviceCenterListAdapter.apply {
            serviceClickListener = ::serviceCenterClickListener
            stateClickListener = ::genericStateClickListener
        }

        // The second argument selects which handler the observer runs
        viewModelProvider.serviceCentersList.observe(viewLifecycleOwner, EventTypesObserver(this, 1))

        activity?.onBackPressedDispatcher?.apply {
            // Registered against viewLifecycleOwner, so the callback is dropped when the view is
            // destroyed; code 0 selects the back-press handler.
            addCallback(viewLifecycleOwner, onBackPressed = EventTypesObserver(this@ServiceCenterPickerFragment, 0))
        }

    }

    /** A tap on a centre picks it and returns to the form. */
    private fun serviceCenterClickListener(position: Int, serviceCenter: ServiceCenterRes) {
        viewModelProvider.selectServiceCenter(serviceCenter)
        findNavController().navigateUp()
    }

    /** A tap on the card that tells why no centres are listed asks for them again. */
    private fun genericStateClickListener(position: Int, card: GenericStateCard, action: GenericCardStateClickAction) =
        viewModelProvider.loadServiceCenters()
}
