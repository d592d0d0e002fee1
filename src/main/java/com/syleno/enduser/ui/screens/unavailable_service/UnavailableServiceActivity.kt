/*
 * Reads the VasFeature stored under "service_type" in the launching intent, resolves it to an
 * UnavailableService and uses its serviceID to choose the start destination of the
 * nav_unavailable_service graph. The intent extras are also passed to that graph as start
 * arguments, so the started fragment reads "service_type" again from its own arguments. Back
 * presses pop the graph and finish the activity once nothing is left. A NavDestinationListener is
 * added in onCreated and removed in onDestroy.
 */
package com.syleno.enduser.ui.screens.unavailable_service

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.data.service.UnavailableService
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.ActivityUnavailableServiceBinding
import com.syleno.enduser.extension.findNavController
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.enduser.ui.screens.features.carbon_footprint.NavDestinationListener
import com.syleno.fleet.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * The page of a service the user does not have (extra "service_type", a [VasFeature]): the generic
 * page, the Vision upsell pages or the tyre quote, in the graph nav_unavailable_service.
 */
@AndroidEntryPoint(BaseActivity::class)
class UnavailableServiceActivity : Hilt_UnavailableServiceActivity() {


    /**
     * Held in a field so that onDestroy removes the same instance that onCreated added.
     */
    val navListener = NavDestinationListener(this, 1)

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
        return ActivityUnavailableServiceBinding.inflate(layoutInflater)
    }

    /**
     * Casts binding to this layout's type, which holds because inflateLayout returns that type.
     * The fragment calls this in onResume to pass the toolbar to initToolbar.
     */
    fun getToolbar(): Toolbar = (binding as ActivityUnavailableServiceBinding).toolbar


    override fun onCreated(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null && bundle.containsKey("service_type")) {
            // From API 33 the typed BundleCompat read is used. Below that, the untyped read is
            // cast with as?, so any other Parcelable becomes null instead of throwing.
            val serviceType = if (Build.VERSION.SDK_INT >= 33) {
                BundleCompat.getParcelable(bundle, "service_type", VasFeature::class.java)
            } else {
                bundle.getParcelable<Parcelable>("service_type") as? VasFeature
            }
            val unavailableService = UnavailableService.getByType(this, serviceType)
            // Stays null when getByType resolves nothing, and a null value falls through to the
            // generic page below.
            val selectedService = unavailableService?.serviceID

            val navController = findNavController(R.id.navUnavailableService)
            val graph = navController.navInflater.inflate(R.navigation.nav_unavailable_service)

            // For example, LiveVision with subtype B2B starts at unavailable_service_vision_b2b.
            // Any other feature, or a null serviceID, starts at unavailable_service.
            val destinationId = when {
                selectedService is VasFeature.LiveVision && selectedService.subtype is VasFeature.LiveVision.Subtype.B2C ->
                    R.id.unavailable_service_vision_b2c

                selectedService is VasFeature.LiveVision && selectedService.subtype is VasFeature.LiveVision.Subtype.B2B ->
                    R.id.unavailable_service_vision_b2b

                else ->
                    R.id.unavailable_service
            }
            graph.setStartDestination(destinationId)
            // Passing bundle makes the intent extras the start destination's arguments. When the
            // extra is absent, this block is skipped and no graph is set here.
            navController.setGraph(graph, bundle)
        }


        onBackPressedDispatcher.addCallback(this) {
            // popBackStack returns false when there is nothing left to pop, and the activity then
            // closes.
            if (!findNavController(R.id.navUnavailableService).popBackStack()) finish()
        }

        // Added whether or not the block above set a graph.
        findNavController(R.id.navUnavailableService).addOnDestinationChangedListener(navListener)
    }

    /** Shows the contact request's success dialog; its button answers under [requestKey]. */
    fun showSuccessContactDialog(requestKey: String) {
        // Navigates by destination id with a bundle built by hand. Its keys match the named
        // arguments the fragment passes through its generated Directions.
        findNavController(R.id.navUnavailableService).navigate(
            R.id.withDescriptionDialog,
            bundleOf(
                "title" to getString(R.string.dialog_success_contact_title),
                "description" to getString(R.string.dialog_success_contact_description),
                "actionButtonText" to getString(R.string.dialog_success_contact_close),
                "requestKey" to requestKey
            )
        )
    }

    override fun onDestroy() {
        // Removed before super.onDestroy, so the controller stops holding this activity's
        // listener.
        findNavController(R.id.navUnavailableService).removeOnDestinationChangedListener(navListener)
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_CODE: Int = 0
    }
}
