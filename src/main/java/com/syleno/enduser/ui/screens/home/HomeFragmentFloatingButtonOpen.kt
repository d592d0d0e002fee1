/*
 * Starts two separate coroutines in the view lifecycle scope. One passes the open flag to
 * isOpen.updateFloatingButtonOpen. The other fades layoutTrip and imgFollow in or out, and gives
 * layoutTrip the current trip button state.
 */
package com.syleno.enduser.ui.screens.home

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal fun HomeFragment.collectFloatingButtonOpen(open: Boolean) {
    viewLifecycleOwner.lifecycleScope.launch { isOpen.updateFloatingButtonOpen(open = open, view = this@collectFloatingButtonOpen) }
    viewLifecycleOwner.lifecycleScope.launch  {
        // Closing fades layoutTrip before imgFollow, and opening reverses that order.
        if (!open){
            binding.layoutTrip.fadeButtonCloseAnimation(mHomeViewModel._tripBtnState.value)
            binding.imgFollow.fadeButtonCloseAnimation()
        } else{
            binding.imgFollow.fadeButtonOpenAnimation()
            binding.layoutTrip.fadeButtonOpenAnimation(mHomeViewModel._tripBtnState.value)
        }
    }
}
