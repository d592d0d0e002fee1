package com.syleno.enduser.ui.screens.product_services.livevision.events.filters

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A picker shown in a bottom sheet: [openSheet] expands the sheet (when [expand]) so that the list
 * stays in sight above the keyboard. A picker shown as a full screen has no sheet to expand.
 */
class PickerBottomSheet(private val expand: Boolean, private val binding: ViewBinding) {

    fun openSheet() {
        if (!expand) return
        var view: View? = binding.root
        while (view != null) {
            val behavior = (view.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
            if (behavior is BottomSheetBehavior<*>) {
                if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) behavior.state = BottomSheetBehavior.STATE_EXPANDED
                return
            }
            view = view.parent as? View
        }
    }
}
