/*
 * Runs the driver safety challenge inside one navigation host. On creation it reads a
 * ChallengeController from the intent extras and hands it to the view model. It then builds the
 * navigation graph with a start screen chosen by whether the challenge was accepted. Finally it
 * turns the view model's back events into up-navigation, finishing the activity when nothing is
 * left to pop. If the extra is missing or of another type, none of this setup runs.
 */
package com.syleno.enduser.ui.screens.features.driver_safety_challenge

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding

import com.syleno.enduser.databinding.ActivityDriverSafetyChallengeBinding
import com.syleno.enduser.network.apimodel.challenge.ChallengeController
import com.syleno.enduser.ui.base.BaseActivity
import com.syleno.fleet.R

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class DriverSafetyChallengeActivity : Hilt_DriverSafetyChallengeActivity() {
    companion object {
        private const val DEFAULT_INDEX = 0
    }

    override val viewModel by viewModels<DriverSafetyChallengeViewModel>()

    override fun inflateLayout(v: LayoutInflater): ViewBinding =
        ActivityDriverSafetyChallengeBinding.inflate(v)

    override fun onCreated(savedState: Bundle?) {
        intent?.extras?.let {
            // API 33 added the typed lookup; older versions use the untyped call, and the safe
            // cast yields null for a wrong type, which skips the setup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.getParcelable("challenge_controller", ChallengeController::class.java)
            else it.getParcelable<Parcelable>("challenge_controller") as? ChallengeController
        }?.let { controller ->
            viewModel.controller = controller

            val navHostFragment = supportFragmentManager
                .findFragmentById(R.id.fragment_container) as NavHostFragment
            val navController = navHostFragment.navController
            // The graph is inflated and edited before setGraph so the start screen can depend on
            // the controller; setGraph navigates to whatever start it holds.
            val inflatedGraph =
                navController.navInflater.inflate(R.navigation.nav_graph_driver_safety_challenge)

            inflatedGraph.setStartDestination(
                when {
                    // With accepted true the flow opens on the missions list; with false it opens
                    // on the welcome screen.
                    viewModel.controller.accepted -> R.id.challengeMissionsFragment
                    else -> R.id.challengeWelcomeFragment
                }
            )

            navController.setGraph(inflatedGraph, null)

            // Tied to the activity's lifecycleScope, so the observer is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch {
                observeChallenge()
            }
        }
    }

    /** Leaves the screen shown at each request to go back, closing the challenge after its first screen. */
    private suspend fun observeChallenge() {
        val navController = (supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment).navController
        // Collection stops whenever the activity drops below STARTED and restarts when it starts
        // again.
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            // navigateUp returns false at the start destination, so a back request there closes
            // the activity.
            viewModel.back.collect { if (!navController.navigateUp()) finish() }
        }
    }
}
