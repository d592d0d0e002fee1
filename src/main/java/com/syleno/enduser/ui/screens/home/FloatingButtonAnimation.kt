/*
 * Fades five of the home fragment's views in or out, with the direction fixed by the open flag at
 * construction. Closing walks the same views as opening but in reverse order. For three of the
 * views, a flag is also passed that is read from the view model at the moment run is called.
 */
package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.FragmentHomeBinding

internal class FloatingButtonAnimation(
    private val open: Boolean,
    private val fragment: HomeFragment,
) {
    suspend fun run() {
        val binding: FragmentHomeBinding = fragment.binding
        val mViewModel: HomeViewModel = fragment.mHomeViewModel
        if (open) {
            fragment.fadeButtonOpenAnimation(
                binding.z,
                mViewModel._resetBtnState.value
            )
            fragment.fadeButtonOpenAnimation(binding.B)
            fragment.fadeButtonOpenAnimation(binding.x)
            // The cast expects the protector value to be a VasFeature.Protector. Any other type
            // throws ClassCastException, and the remaining fades then never run.
            fragment.fadeButtonOpenAnimation(
                binding.y,
                (mViewModel.serviceScope._protector.value as VasFeature.Protector).isAvailable()
            )
            fragment.fadeButtonOpenAnimation(
                binding.u,
                mViewModel.showVehicleFilter.value
            )
        } else {
            fragment.fadeButtonCloseAnimation(
                binding.u,
                mViewModel.showVehicleFilter.value
            )
            fragment.fadeButtonCloseAnimation(
                binding.y,
                (mViewModel.serviceScope._protector.value as VasFeature.Protector).isAvailable()
            )
            fragment.fadeButtonCloseAnimation(binding.x)
            fragment.fadeButtonCloseAnimation(binding.B)
            fragment.fadeButtonCloseAnimation(
                binding.z,
                mViewModel._resetBtnState.value
            )
        }
    }
}
