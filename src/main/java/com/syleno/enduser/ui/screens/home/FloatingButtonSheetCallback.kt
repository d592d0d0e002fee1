/*
 * Shifts the floating button's bottom margin as the bottom sheet slides, and ignores state
 * changes.
 */
package com.syleno.enduser.ui.screens.home

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class FloatingButtonSheetCallback(
    private val layoutParamsFab: ConstraintLayout.LayoutParams,
    private val fragment: HomeFragment,
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // Keeps the floating button just above the sliding sheet
        val height =
            (fragment.binding.A.height - bottomSheet.y).toInt()
        // Writes into the params object given at construction rather than a copy.
        layoutParamsFab.bottomMargin = I3.a(6.0f) + height
    }
}
