package com.syleno.enduser.ui.screens.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.fleet.asset.Asset
import com.syleno.enduser.databinding.HomeFragmentBinding
import com.syleno.enduser.receivers.GpsStatusReceiver
import com.syleno.enduser.ui.components.views.maps.AllVehicles
import com.syleno.enduser.ui.screens.features.about.ui.webview.WebViewFragment
import com.syleno.enduser.ui.screens.features.reports.ReportsActivity
import com.syleno.enduser.ui.screens.features.trips.TripsActivity
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchAdapter
import com.syleno.enduser.ui.screens.home.adapters.ServicesRvAdapter
import com.syleno.enduser.ui.screens.product_services.carwatch.CarWatchListActivity
import com.syleno.enduser.ui.screens.product_services.livevision.live_stream.LiveVisionActivity
import com.syleno.enduser.ui.screens.product_services.protector.ProtectorActivity
import com.syleno.enduser.ui.screens.product_services.startprevent.StartPreventActivity
import com.syleno.enduser.ui.screens.vehiclelist.VehicleHomeActivity
import com.syleno.enduser.extension.findNavController
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_barcode.y7
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ct.uicomponents.dialog.generic.GenericDialog
import ct.uicomponents.dialog.generic.InfoDialogStyle
import ct.uicomponents.views.HomeBottomSheet
import ct.utils.strings.StringRef
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment(), HomeHandlers {

    lateinit var binding: HomeFragmentBinding

    lateinit var gpsStatusReceiver: GpsStatusReceiver

    private lateinit var mHomeBottomSheet: HomeBottomSheet

    lateinit var mSearchAdapter: HomeVehicleSearchAdapter

    lateinit var servicesRvAdapter: ServicesRvAdapter
    lateinit var topServicesRvAdapter: ServicesRvAdapter

    private val VISION_UPSELL_DIALOG: String

    private val showVehicleDispatcher: ActivityResultLauncher<Intent>

    private fun showVehicleResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let {
                // An extra that is missing reads as id 0, which then goes to getFleetModel; if
                // that yields null, nothing below runs.
                val vehicleId = it.getLongExtra("choosenVehicleId", 0)
                val vehicle = mHomeViewModel.getFleetModel(vehicleId)
                vehicle?.let { vehicleData ->
                    if (mHomeViewModel.chosenVehicle.value?.first?.id != vehicleData.id) {
                        mHomeViewModel.vehicleScope._filterVehicle.value = Pair(
                            "R.id.all_vehicle",
                            FilterActionType.RESET_ALL_DATA
                        )
                        // While a group search is active, a vehicle outside the loaded fleet list
                        // ends the group search so the chosen vehicle can be shown.
                        if (mHomeViewModel.vehicleScope.mGroupSearchEnabled) {
                            val fleetModel =
                                mHomeViewModel.vehicleScope.mAllVehicles.value?.fleetList?.firstOrNull {
                                    it.id == vehicleData.id
                                }
                            if (fleetModel == null) mHomeViewModel.endGroupSearch(true)
                        }
                        handleChipsStateChange()
                        hideSearchFiltersUI()
                        // Trip options are dropped only when trip mode is on and follow mode is
                        // off; a trip being followed survives the vehicle change.
                        if (mHomeViewModel.uiState.value.fleetUnitOptions?.trip == true &&
                            mHomeViewModel.uiState.value.fleetUnitOptions?.followMode == false
                        ) {
                            mHomeViewModel.uiState.value = mHomeViewModel.uiState.value.let {
                                it.copy(fleetUnitOptions = null, false)
                            }
                        }
                    }
                    // Always set last, after the filter and UI resets above, so observers see the
                    // new vehicle against the reset state.
                    mHomeViewModel.chosenVehicle.value = Pair(vehicleData, HomeEventCaller.CLICK)
                }
            }
        }
    }

    /**
     * Writes the vehicle and asset counts into the two filter chips.
     */
    private fun updateChipsFilter(allVehicle: AllVehicles?) {
        binding.chipVehicles.text = R3.b(
            com.syleno.fleet.R.string.home_vehicles_size,
            null
        ).getString(
            resources,
            allVehicle?.fleetList?.filterIsInstance<FleetList>()?.size
                ?: 0
        )
        binding.chipAssets.text = R3.b(
            com.syleno.fleet.R.string.home_assets_size,
            null
        ).getString(
            resources,
            allVehicle?.fleetList?.filterIsInstance<Asset>()?.size
                ?: 0
        )
    }

    private fun userFeedbackResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            mHomeViewModel.resetUserFeedbackVM()
        }
    }

    /**
     * Builds a cancelable info dialog registered under VISION_UPSELL_DIALOG on the parent fragment
     * manager; the caller decides when to show it.
     */
    private fun visionUpsellDialog(
        dialogTitle: StringRef,
        dialogMessage: StringRef,
        dialogNegativeButtonTitle: StringRef,
        dialogPositiveButtonTitle: StringRef
    ): GenericDialog {
        return GenericDialog()
            .setup(parentFragmentManager, VISION_UPSELL_DIALOG)
            .apply {
                title(dialogTitle)
                style(InfoDialogStyle.INFO)
                cancelable(true)
                message(dialogMessage)
                negativeButtonTitle(dialogNegativeButtonTitle)
                positiveButtonTitle(dialogPositiveButtonTitle)
                reversePosition(false)
            }
    }

    override fun onClickTyres(view: View?) {
        val features = mHomeViewModel.serviceScope._tires.value

        startActivity(callManager.buildFeatureIntent(context, features))
    }

    override fun onClickProtector(view: View?) {
        val features = mHomeViewModel.serviceScope._protector.value

        // When the feature is enabled its controller is passed straight to ProtectorActivity;
        // otherwise the generic feature intent is built with an empty source.
        if (features.isEnabled) {
            val intent = Intent(requireContext(), ProtectorActivity::class.java)
            intent.putExtra("ARG_PROTECTOR_CONTROLLER", features.featureController)
            startActivity(intent)
        } else {
            startActivity(callManager.buildFeatureIntentWithSource(context, features, ""))
        }
    }

    override fun onClickInsurance(view: View?) {
        // Without a login model the click does nothing.
        mHomeViewModel.mLoginModel.value?.let { loginModel ->
            val url = Uri.Builder().apply {
                scheme("https")
                authority("insurance.example")
                // Each field is appended only when non-empty, so the URL carries no blank query
                // parameters; Uri.Builder encodes the values.
                if (!loginModel.out_first_name.isNullOrEmpty()) appendQueryParameter(
                    "first-name",
                    loginModel.out_first_name
                )
                if (!loginModel.out_last_name.isNullOrEmpty()) appendQueryParameter(
                    "last-name",
                    loginModel.out_last_name
                )
                if (!loginModel.out_phone_number.isNullOrEmpty()) appendQueryParameter(
                    "phone-number",
                    loginModel.out_phone_number
                )
                if (!loginModel.out_e_mail.isNullOrEmpty()) appendQueryParameter(
                    "email-address",
                    loginModel.out_e_mail
                )
                if (!loginModel.out_user_name.isNullOrEmpty()) appendQueryParameter(
                    "username",
                    loginModel.out_user_name
                )
            }.build().toString()

            y7.e(
                activity as AppCompatActivity,
                WebViewFragment().apply { this.url = url },
                true,
                com.syleno.fleet.R.id.mainNavHostFragment,
                true,
                32
            )
        }
    }

    override fun onClickImmobolise(view: View?) {
        val features = mHomeViewModel.serviceScope._immobilise.value

        if (features.isEnabled) {
            startActivity(Intent(requireContext(), StartPreventActivity::class.java))
        } else {
            startActivity(callManager.buildFeatureIntent(context, features))
        }
    }

    override fun onClickLiveVision(view: View?) {
        val features = mHomeViewModel.serviceScope._livevision.value
        val isVisionEnabled = features.isEnabled

        if (isVisionEnabled) {
            startActivity(Intent(requireContext(), LiveVisionActivity::class.java))
        } else {
            // The source tag marks the feature intent as coming from the vision button, unlike the
            // other services, which use buildFeatureIntent without a source.
            startActivity(callManager.buildFeatureIntentWithSource(context, features, "VISION_BUTTON_CLICK"))
        }
    }

    override fun onClickCarWatch(view: View?) {
        val features = mHomeViewModel.serviceScope._carWatch.value

        if (features.isEnabled) {
            startActivity(Intent(requireContext(), CarWatchListActivity::class.java))
        } else {
            val featureIntent = callManager.buildFeatureIntent(context, features)
            startActivity(featureIntent)
        }
    }

    override fun onClickService(view: View) {
        val serviceId = view.id
        mHomeViewModel.serviceType.value = serviceId
    }

    override fun onClickFilter(view: View) {
        // The filter tag keys the filter state; switching to a different filter also clears the
        // unit options and resets the zoom, while tapping the current one only re-sends
        // RESET_ALL_DATA.
        if (mHomeViewModel.vehicleScope._filterVehicle.value.first != view.tag.toString()) {
            mHomeViewModel.uiState.value = mHomeViewModel.uiState.value.copy(fleetUnitOptions = null)
            onResetZoom(null)
        }
        mHomeViewModel.vehicleScope._filterVehicle.value =
            Pair(view.tag.toString(), FilterActionType.RESET_ALL_DATA)
    }

    override fun onClickFilterView(view: View) {
        val filterView = binding.filterView
        // A null filter view goes to the else branch and is passed to H3.c as null.
        if (filterView != null && filterView.visibility == View.GONE) {
            H3.f(filterView, null)
        } else {
            H3.c(filterView, null)
        }
    }

    override fun onClickMapTiles(view: View) {
        // A null value counts as closed, so the first tap opens the map tiles.
        mHomeViewModel.openMapTiles.value = mHomeViewModel.openMapTiles.value == false
        // The bottom sheet is collapsed so it does not cover the map tiles.
        mHomeBottomSheet.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onClickReports(view: View) {
        startActivity(Intent(requireContext(), ReportsActivity::class.java))
    }

    override fun onClickSliderDefault(view: View) {
        val state = mHomeBottomSheet.behavior.state
        // Only the two settled states toggle; a tap while dragging, settling or hidden leaves the
        // sheet unchanged.
        if (state == BottomSheetBehavior.STATE_EXPANDED) {
            mHomeBottomSheet.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            mHomeBottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onClickVehicleList(view: View) {
        // Goes through the launcher so the chosen vehicle comes back in showVehicleResult.
        showVehicleDispatcher.launch(
            Intent(requireContext(), VehicleHomeActivity::class.java)
        )
    }

    override fun onClickRefresh(view: View) {
        mHomeViewModel.loadFleetListData()
    }

    override fun onClickEndGroupSearch(view: View) {
        mHomeViewModel.endGroupSearch()
    }

    override fun onClickFollowMode(view: View) {
        // In trip mode, follow mode flips and the reset button state is cleared; outside trip
        // mode, options are replaced with follow mode off.
        if (mHomeViewModel.uiState.value.fleetUnitOptions?.trip == true) {
            mHomeViewModel._resetBtnState.value = false
            mHomeViewModel.uiState.value = mHomeViewModel.uiState.value.let {
                it.copy(
                    fleetUnitOptions = it.fleetUnitOptions?.copy(
                        followMode = it.fleetUnitOptions?.followMode == false
                    ),
                    false
                )
            }

            // The event name is built from the state after the flip, so when follow mode is now
            // true the event is "dailytrip_unfollow".
            mHomeViewModel.uiState.value.fleetUnitOptions?.let { option ->
                context?.let {
                    v7.b(
                        it,
                        "dailytrip_${if (option.followMode) "unfollow" else "follow"}",
                        "clicked",
                        null
                    )
                }
            }
        } else {
            mHomeViewModel.uiState.value = mHomeViewModel.uiState.value.let {
                it.copy(
                    fleetUnitOptions = FleetUnitOptions(
                        followMode = false
                    ),
                    false
                )
            }
            // Skipped when the fragment is detached, since there is no context.
            context?.let { v7.b(it, "unfollow_vehicle", "clicked", null) }
        }
    }

    override fun onClickTrips(view: View) {
        startActivity(Intent(requireContext(), TripsActivity::class.java))
    }

    override fun onClickTripMode(view: View) {
        mHomeViewModel.clickDailyTrip(EventViewSource.HOME_SCREEN)
    }

    override fun onAutoRefreshWarningDismiss(view: View) {
        mHomeViewModel.dismissAutoRefreshWarning()
    }

    override fun onAutoRefreshWarningSettings(view: View) {
        // Does nothing when the fragment is not attached to an activity or no nav controller is
        // found.
        activity?.let { activity ->
            val navController =
                findNavController(activity, com.syleno.fleet.R.id.mainNavHostFragment)
            navController?.navigate(com.syleno.fleet.R.id.nav_settings)
        }
    }

}
