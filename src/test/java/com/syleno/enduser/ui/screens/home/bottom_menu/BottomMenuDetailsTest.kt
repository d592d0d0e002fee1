package com.syleno.enduser.ui.screens.home.bottom_menu

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.ui.components.views.maps.osm.CTMarker
import com.syleno.enduser.ui.screens.home.HomeEventCaller
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.enduser.ui.screens.home.HomeFragment
import com.syleno.fleet.R
import org.junit.After
import org.junit.Test
import org.robolectric.shadows.ShadowChoreographer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The vehicle details sheet: choosing a vehicle on the map shows its plate, address, speed and fuel; its trip button, the day's trip. */
@RunWith(RobolectricTestRunner::class)
class BottomMenuDetailsTest {

    @After
    fun framesOnTheirOwnAgain() = ShadowChoreographer.setPaused(false)

    @Test
    fun choosingAVehicleOpensItsDetails() {
        // Frames come on the looper's clock: the sheet's fuel gauge pulses without end
        ShadowChoreographer.setPaused(true)
        logInThroughLoginScreen("demo", "demo123")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val map = home.supportFragmentManager.findFragmentById(R.id.mainNavHostFragment)!!
            .childFragmentManager.fragments.first() as HomeFragment
        awaitMain { map.binding.mapView.common.mRadiusCluster.items.size == 4 }
        // A tap on truck 1003's marker, as the marker's click listener reports it
        val marker = map.binding.mapView.common.mRadiusCluster.items.map { it as CTMarker }.first { it.vehicle.id == 1003L }
        map.binding.mapView.mChoosenMarker.value = marker to HomeEventCaller.CLICK

        val host = home.supportFragmentManager.findFragmentById(R.id.bottomSheetNavHostFragment)!!
        // the sheet shown: each opening of the details replaces the sheet, which may still be on its way out
        fun shown() = host.childFragmentManager.primaryNavigationFragment as? BottomMenuDetailsFragment
        awaitMain { shown()?.view?.findViewById<TextView>(R.id.tvRegNo)?.text?.toString() == "DM 201 GP" }
        awaitMain { shown()!!.binding.tvPosDesc.text.toString() == "N1 highway, Midrand" }
        awaitMain { shown()!!.binding.includeSpeedFuel.layoutSpeed.visibility == View.VISIBLE }
        awaitMain { shown()!!.binding.includeSpeedFuel.layoutFuel.visibility == View.VISIBLE }

        // Online (the app fetches a trip only then), the sheet's trip button brings the vehicle's trip of the day onto the map
        val network = home.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).networkCallbacks.forEach { it.onAvailable(network.activeNetwork!!) }
        // a while after the start: the button drops clicks within its 600 ms debounce of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shown()!!.binding.imgDailyTrip.performClick()
        awaitMain { map.mHomeViewModel.uiState.value.fleetUnitOptions?.tripData != null }
    }
}
