/*
 * Rotates the filter button to match the panel's open flag, animating by 45 degrees only from the
 * expected resting angle.
 */
package com.syleno.enduser.ui.screens.home

import com.google.android.gms.internal.mlkit_vision_common.H3

internal suspend fun HomeFragment.onFilterPanelToggled(flag: Boolean) {
    when (flag) {
        true -> {
            // The exact-angle checks stop repeated calls with the same flag from stacking
            // rotations.
            if (binding.filterButton.rotation == 0f) {
                binding.filterButton.animate().rotationBy(45f)
            }
        }

        false -> {
            if (binding.filterButton.rotation == 45f) {
                binding.filterButton.animate().rotationBy(-45f)
            }
            H3.c(binding.filterPanel, null) // Close filter panel
        }
    }
}
