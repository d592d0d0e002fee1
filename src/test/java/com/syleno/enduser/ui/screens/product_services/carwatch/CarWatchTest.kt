/*
 * Logs in through the login screen, builds the home activity and calls the home fragment's Car
 * Watch handler once its view model reports the service enabled. The activity this starts is taken
 * from the shadow's queue of started intents and built with that intent. The section adapter's
 * items are then rendered as strings: headers become "[state]" and other rows their registration.
 * Typing into the registration filter must leave only the matching section and show the clear
 * icon.
 */
package com.syleno.enduser.ui.screens.product_services.carwatch

import androidx.fragment.app.Fragment
import com.syleno.enduser.databinding.ActivityCarWatchHomeBinding
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.enduser.ui.screens.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The car watch list, started from the home services' Car Watch item: demo's states, narrowed by the filter. */
@RunWith(RobolectricTestRunner::class)
class CarWatchTest {

    @Test
    fun theCarWatchItemListsTheStatesAndTheFilterNarrowsThem() {
        logInThroughLoginScreen("demo", "demo123")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Recurses into every child fragment manager, so HomeFragment is found even when it sits
        // inside a navigation host.
        fun fragments(list: List<Fragment>): List<Fragment> = list + list.flatMap { fragments(it.childFragmentManager.fragments) }
        val homeFragment = fragments(home.supportFragmentManager.fragments).filterIsInstance<HomeFragment>().first()
        awaitMain { homeFragment.mHomeViewModel.serviceScope._carWatch.value.isEnabled }
        homeFragment.onClickCarWatch(null)
        // Each nextStartedActivity call removes one intent, so the sequence skips other starts
        // until CarWatchListActivity's. It ends at null, and first then throws if none matched.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == CarWatchListActivity::class.java.name }
        val screen = Robolectric.buildActivity(CarWatchListActivity::class.java, started).setup().get()
        val binding = screen.binding as ActivityCarWatchHomeBinding
        fun shown() = (binding.recycleviewCarwatch.adapter as CarWatchSectionAdapter).items
            .map { if (it.mIsHeader == true) "[${it.watchState}]" else it.outRegistration }

        // data.json: only DM 102 GP has its car watch on
        awaitMain { shown() == listOf("[on]", "DM 102 GP", "[off]", "DM 101 GP", "DM 201 GP", "DM 301 GP") }
        // "20" appears only in "DM 201 GP", so the filtered list keeps that row under its "[off]"
        // header and drops the whole "[on]" section.
        binding.etRegistration.setText("20")
        awaitMain { shown() == listOf("[off]", "DM 201 GP") }
        assertEquals(true, binding.ivClear.isShown)
    }
}
