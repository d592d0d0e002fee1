package com.syleno.enduser.ui.screens.home

import androidx.appcompat.widget.LinearLayoutCompat

/*This section handles main dock option*/
fun HomeFragment.setBottomViewEnabled(isEnabled: Boolean) {
    (binding.bottomView.dockOptions.firstOption as LinearLayoutCompat?)?.isEnabled = isEnabled
    (binding.bottomView.dockOptions.secondOption as LinearLayoutCompat?)?.isEnabled = isEnabled
    (binding.bottomView.dockOptions.thirdOption as LinearLayoutCompat?)?.isEnabled = isEnabled

}
