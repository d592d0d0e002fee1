/*
 * Shows each Boolean fab menu state on the home screen's menu button: the button's open flag is
 * set to match, and the main icon color for that state is set to colorRedBtn.
 */
package com.syleno.enduser.ui.screens.home

import androidx.core.content.ContextCompat
import com.syleno.fleet.R

/** The menu button opened or closed as the fab menu state is (collectFabMenuState). */
class FabMenuStateCollector(private val fragment: HomeFragment) : suspend (Boolean) -> Unit {
    override suspend fun invoke(newState: Boolean) {
        val binding = fragment.binding
        // Both branches use the same color resource; they differ only in which state's icon color
        // they set.
        when (newState) {
            false -> {
                binding.fab.isOpened = false
                binding.fab.setMainFabClosedIconColor(
                    ContextCompat.getColor(binding.root.context, R.color.colorRedBtn)
                )
            }

            true -> {
                binding.fab.isOpened = true
                binding.fab.setMainFabOpenedIconColor(
                    ContextCompat.getColor(binding.root.context, R.color.colorRedBtn)
                )
            }
        }
    }
}
