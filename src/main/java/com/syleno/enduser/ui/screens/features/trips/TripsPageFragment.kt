package com.syleno.enduser.ui.screens.features.trips

import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.ui.base.BaseFragment2
import com.syleno.enduser.ui.base.BaseViewModel

/** A page of the trips screen over the view model that its pages share; the trips screen shows its errors. */
abstract class TripsPageFragment<VB : ViewBinding> : BaseFragment2<VB>() {

    protected val tripsViewModel: TripsViewModel by viewModels(ownerProducer = { requireActivity() })

    override val viewModel: BaseViewModel? = null
}
