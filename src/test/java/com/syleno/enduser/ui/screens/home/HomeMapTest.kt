/*
 * Logs in as demo, builds HomeActivity and takes the HomeFragment from the main nav host. It waits
 * until the radius clusterer holds four markers. markers casts each clustered item to CTMarker,
 * whose vehicle and position the tests compare with the demo data. The tests then drive the
 * fragment's views and view model: the plate search, the assets and track-all buttons, the
 * ignition filter, the reset-zoom button, a login system message and clustering at a low zoom.
 */
package com.syleno.enduser.ui.screens.home

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.syleno.enduser.network.apimodel.login.LoginModel
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.ui.components.views.maps.osm.CTMarker
import com.syleno.enduser.ui.screens.home.bottom_menu.BottomMenuDetailsFragment
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The home map: the fleet's markers, search, the filters and clustering. */
@RunWith(RobolectricTestRunner::class)
class HomeMapTest {

    private fun openHomeMap(): HomeFragment {
        logInThroughLoginScreen("demo", "demo123")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val fragment = home.supportFragmentManager.findFragmentById(R.id.mainNavHostFragment)!!
            .childFragmentManager.fragments.first() as HomeFragment
        // Four markers means the fleet has loaded, and every test starts from that state.
        awaitMain { markers(fragment).size == 4 }
        return fragment
    }

    private fun markers(fragment: HomeFragment) =
        fragment.binding.mapView.common.mRadiusCluster.items.map { it as CTMarker }

    @Test
    fun theMapShowsAMarkerPerVehicleAtItsPosition() {
        val fragment = openHomeMap()
        // Keys are vehicle ids as strings and values are latitude and longitude pairs; the map
        // comparison ignores order.
        val positions = markers(fragment).associate { it.vehicle.id.toString() to (it.position.latitude to it.position.longitude) }
        assertEquals(mapOf("1001" to (-26.1457 to 28.0436), "1002" to (-26.1076 to 28.0567),
            "1003" to (-25.9992 to 28.1263), "1004" to (-26.1788 to 28.1359)), positions)
    }

    @Test
    fun aPlateSearchListsTheVehicleAndAClickChoosesIt() {
        val fragment = openHomeMap()
        fragment.binding.etSearch.setText("DM 201")
        // The adapter filters first and the list lays out its row afterwards, so the click waits
        // for both.
        awaitMain { fragment.mSearchAdapter.itemCount == 1 }
        val list = fragment.binding.vehicleSearchResultView
        awaitMain { list.childCount == 1 }
        list.getChildAt(0).performClick()
        // chosenVehicle holds a pair whose first value is the vehicle, and 1003 is the id this
        // search must choose.
        awaitMain { fragment.mHomeViewModel.chosenVehicle.value?.first?.id?.toString() == "1003" }
    }

    @Test
    fun theAssetsButtonShowsTheFleetsAssetsAndAnAssetsSheetItsBattery() {
        val fragment = openHomeMap()
        val buttons = fragment.binding.layoutHomeBottomSheet.layoutExtendedCollapsedContent
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))   // past the buttons' 600 ms debounce
        buttons.layoutAssets.performClick()
        awaitMain { markers(fragment).map { it.vehicle.id.toString() }.sorted() == listOf("3001", "3002") }
        // Posting asset 3001's marker with CLICK to mChoosenMarker acts as a tap on it, which
        // opens its details in the bottom sheet.
        fragment.binding.mapView.mChoosenMarker.value = markers(fragment).first { it.vehicle.id == 3001L } to HomeEventCaller.CLICK
        val host = fragment.requireActivity().supportFragmentManager.findFragmentById(R.id.bottomSheetNavHostFragment)!!
        fun shown() = host.childFragmentManager.primaryNavigationFragment as? BottomMenuDetailsFragment
        // The details fragment is the bottom sheet host's primary navigation fragment. The wait
        // needs both its view and a battery text of 80.0%.
        awaitMain { shown()?.view != null && shown()!!.binding.tvBatteryPercentage.text.toString() == "80.0%" }
        assertEquals(View.VISIBLE, shown()!!.binding.ivCharging.visibility)
        assertEquals(View.GONE, shown()!!.binding.ivTrip.visibility)
        // Track all brings back the full fleet: the four vehicles plus the two assets make six
        // markers.
        buttons.layoutTrackAll.performClick()
        awaitMain { markers(fragment).size == 6 }
    }

    @Test
    fun theIgnitionFilterLeavesTheVehiclesWithIgnitionOn() {
        val fragment = openHomeMap()
        fragment.binding.ignOn.performClick()
        // Only 1001 and 1003 remain after the filter.
        awaitMain { markers(fragment).map { it.vehicle.id.toString() }.sorted() == listOf("1001", "1003") }
    }

    @Test
    fun theResetButtonShowsOnceTheMapMovesAwayAndGoesWithTheReset() {
        val fragment = openHomeMap()
        val reset = fragment.binding.resetZoomButton
        // Zooming to 18 moves the map away from its reset view, which shows the button.
        fragment.binding.mapView.controller.setZoom(18.0)
        awaitMain { reset.visibility == View.VISIBLE }
        reset.performClick()
        awaitMain { reset.visibility == View.GONE }
    }

    @Test
    fun aSystemMessageOfTheLoginShowsAsANotice() {
        val fragment = openHomeMap()
        // A login model posted with a system message must show a dialog that has that text
        // somewhere in its decor view's tree.
        fragment.mHomeViewModel.mLoginModel.value = LoginModel(out_system_message = "Maintenance tonight", paymentDetails = null)
        awaitMain {
            ShadowDialog.getShownDialogs().any { d ->
                d.isShowing && ArrayList<View>().also { d.window!!.decorView.findViewsWithText(it, "Maintenance tonight", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
            }
        }
    }

    @Test
    fun vehiclesCloseTogetherFormOneCluster() {
        val fragment = openHomeMap()
        val map = fragment.binding.mapView
        map.controller.setZoom(4.0)
        map.controller.setCenter(org.osmdroid.util.GeoPoint(-26.1, 28.1))
        // clusterer(map) computes clusters directly for the current zoom and centre. At zoom 4 all
        // four vehicles fall into one cluster of size 4.
        val clusters = fragment.binding.mapView.common.mRadiusCluster.clusterer(map)
        assertEquals(listOf(4), clusters.map { it.size })
    }
}
