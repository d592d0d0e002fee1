/*
 * Landing screen for the logbook that only routes: the get-started button opens trip date
 * selection and the download button opens the logbook download screen, both through navigation
 * actions generated for this fragment.
 */
package com.syleno.enduser.ui.screens.features.trips.logbook.getstart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.syleno.enduser.databinding.GetStartLogBookBinding
import com.syleno.enduser.ui.base.BaseFragment2

class GetStartLogBookFragment :
    BaseFragment2<GetStartLogBookBinding>() {

    /**
     * Fragment-scoped view model handed to the base class; nothing on this screen reads it.
     */
    override val viewModel: GetStartLogBookViewModel by viewModels()

    override fun inflateLayout(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): GetStartLogBookBinding =
        GetStartLogBookBinding.inflate(inflater)

    override fun onCreateView() {
        binding.btnGetStarted.setOnClickListener { btnGetStarted() }
        binding.btnDownloadLogBook.setOnClickListener { findNavController().navigate(GetStartLogBookFragmentDirections.actionGetStartLogBookFragmentToDownloadLogBookFragment()) }
    }

    private fun btnGetStarted() {
        findNavController().navigate(GetStartLogBookFragmentDirections.actionGetStartLogBookFragmentToTripSelectDate())
    }

    /**
     * Nothing is needed after creation, since both buttons are wired in onCreateView.
     */
    override fun onCreated(savedInstanceState: Bundle?) {}
}
