/*
 * Hosts the carbon footprint screens in a navigation host and keeps the activity's navigation
 * listener registered for the activity's lifetime. The listener is added to the host's
 * NavController once the activity is created and removed again in onDestroy.
 */
package com.syleno.enduser.ui.screens.features.carbon_footprint

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.databinding.ActivityCarbonFootprintBinding
import com.syleno.enduser.extension.findNavController
import com.syleno.enduser.ui.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseActivity::class)
class CarbonFootprintActivity : Hilt_CarbonFootprintActivity() {

    override val closeKeyboardOnScroll = false

    private val listener = CarbonFootprintNavListener(activity = this)

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
        return ActivityCarbonFootprintBinding.inflate(layoutInflater)
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // The cast holds because inflateLayout always returns an ActivityCarbonFootprintBinding.
        initToolbar(null, (binding as ActivityCarbonFootprintBinding).toolbar)

        val navController = findNavController(this, (binding as ActivityCarbonFootprintBinding).navCarbonFootprint)
        navController.addOnDestinationChangedListener(listener)
    }

    override fun onDestroy() {
        val navController = findNavController(this, (binding as ActivityCarbonFootprintBinding).navCarbonFootprint)
        // Removes the same listener instance added in onCreated, so the controller keeps no
        // reference to this activity after it is destroyed.
        navController.removeOnDestinationChangedListener(listener)
        super.onDestroy()
    }
}
