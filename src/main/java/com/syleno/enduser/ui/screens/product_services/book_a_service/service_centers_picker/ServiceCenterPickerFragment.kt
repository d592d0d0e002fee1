package com.syleno.enduser.ui.screens.product_services.book_a_service.service_centers_picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.FragmentServiceCenterPickerBinding
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.product_services.book_a_service.BookAServiceVM

class ServiceCenterPickerFragment: BaseListPickerFragment <FragmentServiceCenterPickerBinding>() {

    override fun getViewModel(): BaseViewModel {
       return viewModelProvider
    }

    lateinit var serviceCenterListAdapter: ServiceCenterListAdapter

    /**
     * activityViewModels gives the BookAServiceVM owned by the host activity, so this picker and
     * the other booking screens see the same state.
     */
    val viewModelProvider: BookAServiceVM by activityViewModels()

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
        // serviceCenterListAdapter is lateinit and must be set before onCreated, or this block
        // throws.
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



}
