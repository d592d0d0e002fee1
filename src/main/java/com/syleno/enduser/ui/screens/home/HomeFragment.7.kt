/*
 * Sets the home map's bottom padding from the view model's live stream state, leaving room for the
 * bottom bar unless that state is NONE.
 */
package com.syleno.enduser.ui.screens.home

import androidx.fragment.app.viewModels
import com.syleno.enduser.databinding.HomeFragmentBinding
import com.syleno.fleet.R

class HomeFragment: Hilt_HomeFragment(), HomeHandlers {
    internal val mHomeViewModel: HomeViewModel by viewModels<HomeViewModelImpl>()
    /**
     * Must be assigned before handleBottomStateBtnVis runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: HomeFragmentBinding

    private fun handleBottomStateBtnVis(){
        when(mHomeViewModel.liveStreamState){
            LiveStreamState.NONE -> {
                binding.mapView.setPaddingBottom(0)
            }
            else -> {
                // getDimension converts the dimension resource to pixels for the current display.
                binding.mapView.setPaddingBottom(resources.getDimension(R.dimen.home_bottom_bar))
            }
        }
    }
}
