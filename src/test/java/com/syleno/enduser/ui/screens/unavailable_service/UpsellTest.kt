/*
 * Tests the tour and the pages shown for services an account does not have, reached from the home
 * carousel, including the Vision upsells and the tyre quote. home logs in, builds HomeActivity and
 * waits until the fleet list and service states have loaded. openFromCarousel then runs a home
 * fragment click handler, takes the matching started intent and builds UnavailableServiceActivity
 * with it. page waits for a given fragment in that activity's navigation host. Sent requests are
 * checked by substring on TestBackend's /_requests, and messages by scanning the dialogs
 * Robolectric recorded as shown.
 */
package com.syleno.enduser.ui.screens.unavailable_service

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.ActivityTourBinding
import com.syleno.enduser.definition.tour.TourType
import com.syleno.enduser.network.apimodel.vision.live.LiveVisionController
import com.syleno.enduser.ui.screens.features.tour.TourActivity
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.enduser.ui.screens.home.HomeFragment
import com.syleno.enduser.ui.screens.product_services.tyres.GetQuoteFragment
import com.syleno.enduser.ui.screens.unavailable_service.live_vision.b2b.VisionUpsellB2BFragment
import com.syleno.enduser.ui.screens.unavailable_service.live_vision.b2c.VisionUpsellB2CFragment
import com.syleno.enduser.ui.screens.vehicle_detail_selection.VehicleDetailSelectionActivity
import com.syleno.enduser.testing.TestBackend
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.fleet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The tour, the pages of the services demo does not have (from the home carousel), the Vision upsells and the tyre quote. */
@RunWith(RobolectricTestRunner::class)
class UpsellTest {

    /** Logs demo in and returns the home screen's map fragment once the services are loaded. */
    private fun home(user: String = "demo", password: String = "demo123"): Pair<HomeActivity, HomeFragment> {
        // Defaults to the demo account; the Protector test passes fleet2 instead.
        logInThroughLoginScreen(user, password)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The fleet list in DataHelper's singleton must be loaded before the home fragment's
        // services are checked.
        awaitMain { DataHelper.instance.getFleetListModel()?.fleetlist != null }
        val fragment = (home.supportFragmentManager.findFragmentById(R.id.mainNavHostFragment) as NavHostFragment)
            .childFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        // Waits until either Live Vision or Protector reports available, which shows the service
        // states have arrived.
        awaitMain { fragment.mHomeViewModel.serviceScope.run { _livevision.value.isAvailable || _protector.value.isAvailable } }
        return home to fragment
    }

    /** Runs [click] on the home screen and opens the UnavailableServiceActivity it starts. */
    private fun openFromCarousel(home: HomeActivity, click: () -> Unit): UnavailableServiceActivity {
        click()
        // Drains started intents until UnavailableServiceActivity's; first throws if the click
        // started none.
        val started = generateSequence { shadowOf(home).nextStartedActivity }
            .first { it.component?.className == UnavailableServiceActivity::class.java.name }
        return Robolectric.buildActivity(UnavailableServiceActivity::class.java, started).setup().get()
    }

    private inline fun <reified T : Fragment> UnavailableServiceActivity.page(): T {
        // Filled in inside the wait; lateinit because the fragment exists only once navigation has
        // added it.
        lateinit var page: T
        awaitMain {
            (supportFragmentManager.findFragmentById(R.id.navUnavailableService) as NavHostFragment)
                .childFragmentManager.fragments.firstOrNull { it is T }?.let { page = it as T } != null
        }
        return page
    }

    /**
     * Scans every dialog recorded as shown, keeping those still showing whose standard message
     * view has exactly this text.
     */
    private fun dialogShows(message: String) = ShadowDialog.getShownDialogs()
        .any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message }

    /**
     * Casts each laid-out child to TextView, so this only suits lists whose rows are plain
     * TextViews.
     */
    private fun RecyclerView.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    @Test
    fun aTourShowsItsPagesAndSkipClosesIt() {
        logInThroughLoginScreen("demo", "demo123")
        val intent = Intent().putExtra("TOUR_TYPE", TourType.LIVE_VISION)
        val tour = Robolectric.buildActivity(TourActivity::class.java, intent).setup().get()
        val binding = tour.binding as ActivityTourBinding
        // Waits for both tour pages and for the first page's text view to exist.
        awaitMain { binding.tourViewpager.adapter!!.itemCount == 2 && tour.findViewById<TextView>(R.id.tourPageText) != null }
        assertEquals("Live Vision: see the road from your vehicle's cameras", tour.findViewById<TextView>(R.id.tourPageText)!!.text.toString())
        binding.tourViewpager.currentItem = 1
        // The skip button hides on the last of the two pages and shows again on the first.
        awaitMain { !binding.tourBtnSkip.isVisible }
        binding.tourViewpager.currentItem = 0
        awaitMain { binding.tourBtnSkip.isVisible }
        binding.tourBtnSkip.performClick()
        // Skip finishes the tour activity at once.
        assertTrue(tour.isFinishing)
    }

    @Test
    fun anUnavailableServiceFromTheCarouselShowsItsPageAndItsContactRequestReachesTheServer() {
        // fleet2's client has no Protector
        val (home, fragment) = home("fleet2", "secret2")
        // Calls the carousel handler with a null view, as the test has no clicked view to pass.
        val screen = openFromCarousel(home) { fragment.onClickProtector(null) }
        val page = screen.page<UnavailableServiceFragment>()
        val protector = page.binding.layoutUnavailableServiceProtector
        awaitMain { protector.root.isVisible && protector.btnNavigateAction.text.toString() == "Call me" }
        // Only the Protector layout may show; the layout used for other services stays hidden.
        assertFalse(page.binding.layoutUnavailableServicePrevent.root.isVisible)
        protector.btnNavigateAction.performClick()
        // The contact request must carry the logged-in user, here fleet2.
        awaitMain { TestBackend.get("/_requests").contains("\"service_contact_for\":\"fleet2\"") }
        awaitMain { dialogShows("Our team will contact you shortly.") }
    }

    @Test
    fun theVisionUpsellPagesShowTheirContent() {
        val (home, fragment) = home()
        val b2c = openFromCarousel(home) { fragment.onClickLiveVision(null) }.page<VisionUpsellB2CFragment>()
        val usages = b2c.binding.layoutVisionProduct.rvProductUsages
        // The B2C page lists three usages, and the first row's text is then checked.
        awaitMain { usages.adapter!!.itemCount == 3 }
        assertEquals("Watch your car live from your phone", usages.texts().first())

        // Given this feature as its service_type extra, the same activity shows the B2B page
        // instead of the B2C one.
        val b2bFeature = VasFeature.LiveVision().apply { controller = LiveVisionController(2) }
        val intent = Intent(home, UnavailableServiceActivity::class.java).putExtra("service_type", b2bFeature)
        val b2b = Robolectric.buildActivity(UnavailableServiceActivity::class.java, intent).setup().get().page<VisionUpsellB2BFragment>()
        val features = b2b.binding.visionCamerasFeatures
        // childCount > 0 ensures rows are laid out before texts() reads them.
        awaitMain { features.adapter!!.itemCount == 3 && features.childCount > 0 }
        assertTrue(features.texts().any { it.startsWith("Two cameras a vehicle") })
    }

    @Test
    fun aTyreQuoteWithAPickedBrandAndModelReachesTheServerAndAWrongSizeShowsItsMessage() {
        val (home, fragment) = home()
        val screen = openFromCarousel(home) { fragment.onClickTyres(null) }
        // On the tyres page, the button in the prevent layout opens the quote form.
        screen.page<UnavailableServiceFragment>().binding.layoutUnavailableServicePrevent.btnNavigateAction.performClick()
        val quote = screen.page<GetQuoteFragment>()

        quote.binding.getquoteEtBrand.performClick()
        // The brand field starts the picker for a result, which the shadow records; first throws
        // if it is not found.
        val pick = generateSequence { shadowOf(screen).nextStartedActivityForResult }
            .first { it.intent.component?.className == VehicleDetailSelectionActivity::class.java.name }
        val picker = Robolectric.buildActivity(VehicleDetailSelectionActivity::class.java, pick.intent).setup().get()
        fun tapRow(text: String) {
            lateinit var row: View
            awaitMain {
                // Searches the picker's whole window and clicks the first visible view with that
                // text.
                picker.window.decorView.rootView.let { root ->
                    val found = ArrayList<View>()
                    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
                    found.firstOrNull { it.isShown }?.let { row = it } != null
                }
            }
            row.performClick()
        }
        tapRow("Toyota")
        // Picking a brand moves the pager to page 1, where models are listed.
        awaitMain { picker.findViewById<ViewPager2>(R.id.licenceSelectionViewPager)!!.currentItem == 1 }
        tapRow("Hilux")
        // Picking a model finishes the picker with its result.
        assertTrue(picker.isFinishing)
        // Robolectric does not route results between separately built activities, so the picker's
        // result intent is handed to screen by hand.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        awaitMain { quote.binding.getquoteEtModel.text.toString() == "Hilux" }

        // Spaces instead of the slash and "R" still enable submit; the format is rejected only on
        // submit, with a dialog.
        quote.binding.getquoteEtTyreSize.setText("205 55 16")
        awaitMain { quote.binding.getquoteBSubmit.isEnabled }
        quote.binding.getquoteBSubmit.performClick()
        awaitMain { dialogShows("Enter the tyre size as it is written on the tyre, e.g. 205/55 R16") }

        quote.binding.getquoteEtTyreSize.setText("205/55 R16")
        // Advances the main looper's clock by 300 ms so that work posted with a delay after the
        // text change runs before the second submit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        quote.binding.getquoteBSubmit.performClick()
        // The request must carry the picked brand and model and the tyre size exactly as typed.
        awaitMain { TestBackend.get("/_requests").contains("\"tyre_quote_for\":\"demo\",\"brand\":\"Toyota\",\"model\":\"Hilux\",\"tyre_size\":\"205/55 R16\"") }
    }
}
