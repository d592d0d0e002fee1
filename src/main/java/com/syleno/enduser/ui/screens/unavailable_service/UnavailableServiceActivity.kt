package com.syleno.enduser.ui.screens.unavailable_service

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.activity.M
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.syleno.enduser.data.service.UnavailableService
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.ActivityUnavailableServiceBinding
import com.syleno.enduser.extension.findNavController
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.enduser.ui.screens.features.carbon_footprint.NavDestinationListener
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.x5

class UnavailableServiceActivity : BaseActivity() {


    val navListener = NavDestinationListener(this, 1)

    override fun inflateLayout(layoutInflater: LayoutInflater): ViewBinding {
        return ActivityUnavailableServiceBinding.inflate(layoutInflater)
    }

    fun getToolbar(): Toolbar = (binding as ActivityUnavailableServiceBinding).toolbar


    override fun onCreated(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        // Without a "service_type" extra the graph is never set here, so the nav host keeps
        // whatever graph its layout gives it.
        if (bundle != null && bundle.containsKey("service_type")) {
            // API 33 added a typed getParcelable overload; older releases use the untyped call and
            // a safe cast, giving null on a type mismatch.
            val serviceType = if (Build.VERSION.SDK_INT >= 33) {
                x5.a(bundle, "service_type", VasFeature::class.java) as VasFeature?
            } else {
                bundle.getParcelable<Parcelable>("service_type") as? VasFeature
            }
            val unavailableService = UnavailableService.getByType(this, serviceType)
            val selectedService = unavailableService?.serviceID

            val navController = findNavController(R.id.navUnavailableService)
            val graph = navController.navInflater.inflate(R.navigation.nav_unavailable_service)

            // Only LiveVision with a B2C or B2B subtype gets its own start screen; every other
            // service, and a null lookup result, opens the generic screen.
            val destinationId = when {
                selectedService is VasFeature.LiveVision && selectedService.subtype is VasFeature.LiveVision.Subtype.B2C ->
                    R.id.unavailable_service_vision_b2c

                selectedService is VasFeature.LiveVision && selectedService.subtype is VasFeature.LiveVision.Subtype.B2B ->
                    R.id.unavailable_service_vision_b2b

                else ->
                    R.id.unavailable_service
            }
            graph.setStartDestination(destinationId)
            // The activity extras are passed as the start destination's arguments, which is how
            // the fragment later reads "service_type".
            navController.setGraph(graph, bundle)
        }


        onBackPressedDispatcher.addCallback(this, M(this, 7))

        findNavController(R.id.navUnavailableService).addOnDestinationChangedListener(navListener)
    }

    override fun onDestroy() {
        // The listener is removed before super.onDestroy() so the controller stops calling into a
        // destroyed activity.
        findNavController(R.id.navUnavailableService).removeOnDestinationChangedListener(navListener)
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_CODE: Int = 0
    }
}
