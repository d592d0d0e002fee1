package com.syleno.enduser.ui.screens.home

import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.repository.definitions.ErrorState
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchViewItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.robolectric.shadows.ShadowChoreographer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The home screen's data: the HomeViewModel that Hilt builds for HomeActivity, against the stand-in's data.json. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {

    @After
    fun framesOnTheirOwnAgain() = ShadowChoreographer.setPaused(false)

    private fun openHome(): HomeViewModel {
        // The counts are asked for 20 ms of the main clock after the services, whose alerts entry
        // they read: that clock stands (frames paused) while the stand-in answers for the services,
        // as it answers within those 20 ms on an idle machine. (Paused frames come on the looper's
        // clock, too: the details sheet's fuel gauge pulses without end.)
        ShadowChoreographer.setPaused(true)
        val viewModel = Robolectric.buildActivity(HomeActivity::class.java).setup().get().mHomeViewModel
        awaitMain(step = 1) { viewModel.serviceScope.fetchFeatureJob != null }
        runBlocking { viewModel.serviceScope.fetchFeatureJob!!.join() }
        awaitMain(30000) { viewModel.isFleetReady.value }
        return viewModel
    }

    @Test
    fun theFleetSearchAndCountsComeFromTheServer() {
        logInThroughLoginScreen("demo", "demo123")
        val viewModel = openHome()
        assertEquals(listOf(1001L, 1002L, 1003L, 1004L, 3001L, 3002L), DataHelper.instance.getFleetList<FleetUnit>()!!.mapNotNull { it.id }.sorted())

        viewModel.searchText.value = "DM 201"
        awaitMain { viewModel.searchVehicle.value != null }
        assertEquals(listOf(1003L), viewModel.searchVehicle.value!!.filterIsInstance<HomeVehicleSearchViewItem.Fleet>().map { it.data.id })
        viewModel.searchText.value = "Deliveries"
        awaitMain { viewModel.searchVehicle.value!!.any { it is HomeVehicleSearchViewItem.Group } }

        // data.json: four of the alerts and four of the feed rows are of demo's vehicles (1001-1004)
        awaitMain { viewModel.mAlertandFeedScoping.txtCountFeeds.value != null && viewModel.mAlertandFeedScoping.txtCountAlerts.value != null }
        assertEquals("4", viewModel.mAlertandFeedScoping.txtCountFeeds.value)
        assertEquals("4", viewModel.mAlertandFeedScoping.txtCountAlerts.value)
    }

    @Test
    fun aChosenVehicleShowsItsFuelLevel() {
        logInThroughLoginScreen("demo", "demo123")
        val viewModel = openHome()
        viewModel.chosenVehicle.value = viewModel.getFleetModel(1003L) to HomeEventCaller.CLICK
        viewModel.setVehicleDetails()
        awaitMain { viewModel.fuelIndicatorState.value.vehicleId == 1003L }
        // data.json: truck 1003 has 48 % of its 200 litres
        assertEquals(96, viewModel.fuelIndicatorState.value.fuelAmount)
    }

    @Test
    fun aServerErrorReachesTheErrorState() {
        DataHelper.instance.setFleetListModel(null)   // an earlier test's fleet may still be kept
        logInThroughLoginScreen("demo", "demo123")
        val preferences = PreferencesManager.getInstance(RuntimeEnvironment.getApplication())
        preferences.loginModel = preferences.loginModel!!.apply { out_user_id = "999" }
        val viewModel = Robolectric.buildActivity(HomeActivity::class.java).setup().get().mHomeViewModel
        awaitMain(30000) { viewModel.serviceScope.featuresState.value is ErrorState }
        awaitMain { viewModel.property.value == false }
        assertFalse(viewModel.isFleetReady.value)
        assertTrue(DataHelper.instance.getFleetList<FleetUnit>().isNullOrEmpty())
    }
}
