/*
 * Applies each emitted Boolean to the fragment binding's indicators container: true takes the H3.f
 * branch and false takes the H3.c branch.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import com.google.android.gms.internal.mlkit_vision_common.H3

import kotlinx.coroutines.flow.FlowCollector

class IndicatorVisibilityCollector (
    private val fragment: BottomMenuDetailsFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.binding.layoutIndicators.indicatorsContainer.run {
            if (value) H3.f(this, null)
            else H3.c(this, null)
        }
    }
}
