/*
 * Drives DriverSafetyChallengeActivity, whose pages are fragments in a NavHostFragment, with demo
 * logged in. open builds the activity with a ChallengeController that says whether the challenge
 * is already accepted. shown() returns the last fragment in the nav host's child manager, which is
 * the current page or a sheet over it, and click, rows and text all work on that fragment. The
 * tests cover spinning the wheel and finding the prize in the rewards history, the home drawer
 * opening a joined challenge on its missions, and opening a mission sheet and the rules.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.syleno.enduser.network.apimodel.challenge.ChallengeController
import com.syleno.enduser.testing.awaitMain
import com.syleno.enduser.testing.logInThroughLoginScreen
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.missions.ChallengeMissionsFragment
import com.syleno.enduser.ui.screens.features.driver_safety_challenge.rewards_history.RewardsHistoryFragment
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.fleet.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The driver safety challenge: joining it, its lucky wheel and prizes, its missions and rules. */
@RunWith(RobolectricTestRunner::class)
class DriverSafetyChallengeTest {

    /**
     * With accepted false, the activity opens on the join page; with true, it opens on the
     * missions list.
     */
    private fun open(accepted: Boolean): DriverSafetyChallengeActivity {
        logInThroughLoginScreen("demo", "demo123")
        val intent = Intent(ApplicationProvider.getApplicationContext(), DriverSafetyChallengeActivity::class.java)
            .putExtra("challenge_controller", ChallengeController(accepted, "safe driver challenge"))
        return Robolectric.buildActivity(DriverSafetyChallengeActivity::class.java, intent).setup().get()
    }

    /**
     * Using lastOrNull means a sheet shown over a page counts as the shown fragment, and the
     * result is null while the nav host holds nothing.
     */
    private fun DriverSafetyChallengeActivity.shown(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment).childFragmentManager.fragments.lastOrNull()

    /**
     * Looks up the id in the shown fragment's view only.
     */
    private fun DriverSafetyChallengeActivity.click(id: Int) = shown()!!.requireView().findViewById<View>(id)!!.performClick()

    /**
     * Reads only laid-out rows, and each row must be a TextView.
     */
    private fun Fragment.rows(id: Int) = requireView().findViewById<RecyclerView>(id)!!.let { list ->
        (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id)!!.text.toString()

    /** Agrees to the policy and joins: the wheel opens on the joining prize. */
    private fun DriverSafetyChallengeActivity.join() {
        // The agree box is ticked before Join is clicked.
        click(R.id.checkAgree)
        click(R.id.btnJoin)
        awaitMain { shown()?.view?.findViewById<View>(R.id.btnSpin) != null }
    }

    @Test
    fun theWheelGivesAPrizeThatTheRewardsHistoryLists() {
        val challenge = open(accepted = false).apply { join() }
        challenge.click(R.id.btnSpin)
        // The prize code view can appear before the prize text is set, so the wait checks both.
        awaitMain { challenge.shown()?.view?.findViewById<View>(R.id.txtPrizeCode) != null && challenge.shown()!!.text(R.id.txtPrize).isNotEmpty() }
        val prize = challenge.shown()!!.text(R.id.txtPrize)
        challenge.click(R.id.btnRewardsHistory)
        // the small screen may lay out no rows: the list's data is checked
        awaitMain { (challenge.shown() as? RewardsHistoryFragment)?.rewardsAdapter?.currentList?.any { it.prizeDesignation == prize } == true }
    }

    @Test
    fun onceAcceptedTheChallengeOpensOnTheMissions() {
        open(accepted = false).join()
        // A new home screen is opened after joining; the test waits until it shows the challenge
        // row.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        awaitMain { home.findViewById<View>(R.id.navDriverSafetyChallenge)!!.visibility == View.VISIBLE }
        home.drawerLayout.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.navDriverSafetyChallenge)!!.performClick()
        // Earlier tests' started intents are kept, so the sequence skips ahead to the first intent
        // for the challenge screen.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == DriverSafetyChallengeActivity::class.java.name }
        val challenge = Robolectric.buildActivity(DriverSafetyChallengeActivity::class.java, started).setup().get()
        // The join earlier in this test makes the activity open on the missions fragment.
        check(challenge.shown() is ChallengeMissionsFragment) { "opened on ${challenge.shown()}" }
    }

    @Test
    fun aMissionsObjectiveAndTheRulesOpen() {
        // Starting with accepted set skips the join page and opens straight on the missions list.
        val challenge = open(accepted = true)
        val missions = challenge.shown()!!
        awaitMain { missions.rows(R.id.missionList).isNotEmpty() }
        // Clicks the first laid-out mission row, which opens that mission as a sheet over the
        // list.
        missions.requireView().findViewById<RecyclerView>(R.id.missionList)!!.getChildAt(0).performClick()
        awaitMain { challenge.shown()?.view?.findViewById<TextView>(R.id.txtMissionTitle)?.text == "Keep to the speed limit" }
        (challenge.shown() as androidx.fragment.app.DialogFragment).dismiss()   // swiped away: the sheet takes no back press
        // Once the sheet has gone, the missions fragment is again the last one, as the same
        // instance.
        awaitMain { challenge.shown() === missions }
        missions.requireView().findViewById<View>(R.id.btnMore)!!.performClick()
        // The rules are found by the campaignRules list existing and containing one expected rule
        // line.
        awaitMain { challenge.shown()?.view?.findViewById<View>(R.id.campaignRules) != null && challenge.shown()!!.rows(R.id.campaignRules).contains("Only trips in your fleet's vehicles count.") }
    }
}
