package com.syleno.enduser.ui.screens.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.HomeFragmentBinding
import com.syleno.enduser.network.apimodel.login.PaymentDetails
import com.syleno.enduser.ui.components.views.maps.MapConstants
import com.syleno.enduser.ui.components.views.maps.MapUtils
import com.syleno.enduser.ui.screens.features.feedback_survey.GiveUsFeedbackActivity
import com.syleno.enduser.ui.screens.home.view_models_controlers.UserFeedbackVM
import com.syleno.enduser.utils.app.logoutUser
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_common.C3
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.gms.internal.mlkit_vision_common.z3
import ct.utils.navigation.NavigationUtils
import kotlinx.coroutines.flow.MutableStateFlow

class HomeFragment : Hilt_HomeFragment(), HomeHandlers {
    lateinit var binding: HomeFragmentBinding


    private val MAPSETTINGSGUIDEDIALOG: String
    private val POINTS_OF_INTEREST_DIALOGS: String
    private val GEOFANCES_DIALOG: String

    private val userFeedbackDispatcher: ActivityResultLauncher<Intent>

    fun handleChosenVehicle(vehicleCallerEvent: Pair<FleetUnit?, HomeEventCaller?>?) {
        if (vehicleCallerEvent != null) {
            val vehicle = vehicleCallerEvent.first
            // DATA_UPDATE events and null vehicles never change the selection, so background
            // refreshes do not disturb what the user chose.
            if (vehicle != null && vehicleCallerEvent.second != HomeEventCaller.DATA_UPDATE) {
                // Being in trip mode for the vehicle already chosen is what keeps the trip open;
                // choosing any other vehicle while a trip is showing resets the vehicle selection
                // instead.
                val wasTripOfSame = getMHomeViewModel().uiState.value
                    .fleetUnitOptions?.trip == true && getMHomeViewModel().uiState.value
                    .choosenVehicle?.id == vehicle.id
                // This branch and the one below are exclusive: a trip for a different vehicle only
                // resets, and the tracking and map-layer adjustments apply only outside that case.
                if (getMHomeViewModel().uiState.value.fleetUnitOptions?.trip == true && !wasTripOfSame) {
                    getMHomeViewModel().resetVehicles()
                } else {
                    // Without active tracking, the POI layer is always turned off; the geofence
                    // layer is turned off only until the map settings guide has been seen.
                    if (!getPreferencesManager().isTrackingActive) {
                        if (getMHomeViewModel().showPoi.value) {
                            (getMHomeViewModel().showPoi as MutableStateFlow<Boolean>).value = false
                        }
                        if (!getPreferencesManager().isMapSettingsGuideSeen) {
                            if (getMHomeViewModel().showGeoFences.value) {
                                (getMHomeViewModel().showGeoFences as MutableStateFlow<Boolean>).value =
                                    false
                            }
                        }
                    }
                    else {
                        // With tracking active, the bottom buttons are refreshed and the map is
                        // zoomed back to the tracking default.
                        handleBottomStateBtnVis()
                        binding.map.zoomToDefaultTracking()
                    }
                }
                // Follow mode and trip data carry over only for a trip of the same vehicle, and
                // follow mode falls back to true when unset; a new selection always starts
                // following with no trip data.
                val followMode =
                    if (wasTripOfSame)
                        getMHomeViewModel().uiState
                            .value.fleetUnitOptions?.followMode ?: true
                    else true
                val tripData = if (wasTripOfSame)
                    getMHomeViewModel().uiState
                        .value.fleetUnitOptions?.tripData
                else null

                val state = UIState(
                    fleetUnitOptions = FleetUnitOptions(wasTripOfSame, followMode, tripData)
                    , vehicleSelected = true, choosenVehicle = vehicle
                )
                // An equal state is not emitted again by the flow, so apply it directly
                if (state == getMHomeViewModel().uiState.value)
                    // The direct call happens before the assignment so the update is not lost when
                    // the flow drops the equal value.
                    onUiStateUpdate(state)
                (getMHomeViewModel().uiState as MutableStateFlow<UIState>).value = state
                context?.let { context ->
                    v7.b(
                        context, "vehicle_selected", "clicked", null
                    )
                }
            }
        }
    }

    private fun handleGeofenceAndPOIGuide() {
        // The flag defaults to false, so the guide is shown until it has been dismissed once.
        if (!getPreferencesManager().sharedPreferences.getBoolean("map_settings_geofence_poi_guide", false)) {
            mapSettingsGuideDialog()
                .apply {
                    // A guide dialog that is already showing is not shown a second time.
                    if (dialog == null || !dialog!!.isShowing) {
                        // The flag is saved only when the guide is closed, so leaving without
                        // closing it lets it appear again on the next call.
                        setCloseListener({
                            this@HomeFragment.getPreferencesManager().putValue(
                                "map_settings_geofence_poi_guide",
                                true
                            )
                        })
                        show(
                            this@HomeFragment.childFragmentManager,
                            MAPSETTINGSGUIDEDIALOG
                        )
                    }
                }
        }
    }

    fun handleLogout(logedOut: Boolean?) {
        if (logedOut != null) {
            if (logedOut) {
                // The login screen is started only from the completion callback, after logout has
                // run, and only when the fragment is still attached to an activity.
                logoutUser(context, getMDatabase(), getPreferencesManager(), getAppNotificationManager()) {
                    activity?.let { act ->
                        act.startActivity(
                            getCallManager().getLoginIntent(act)
                        )
                    }
                }

            }
        }
    }

    fun handleMapTiles(mapType: MapConstants.MapType?) {
        if (mapType != null) {
            // The map type is stored by its string form so the user's choice persists across
            // sessions.
            getPreferencesManager().putValue(
                "map_type",
                mapType.toString()
            )
            binding.map.mCurrentMapType = mapType
            // OSM satellite availability defaults to false when there is no login model.
            MapUtils.setTileOverlay(
                binding.map,
                mapType.ordinal,
                mapType.name,
                getPreferencesManager().loginModel()?.has_osm_sat ?: false
            )
        }
    }

    fun handlePaymentNotice(paymentDetails: PaymentDetails?) {
        if (paymentDetails != null) {
            paymentDialog(paymentDetails = paymentDetails, inApp = false)
                .show(parentFragmentManager, PAYMENT_DIALOG)
        }
    }

    fun handleShowGeoFences(showGeofences: Boolean?) {
        if (showGeofences != null) {
            if (showGeofences) {
                // With no geofences loaded, the geofences dialog is shown instead of an empty
                // layer, and the map flag stays unchanged.
                val geoFences =
                    z3.b(DataHelper.getInstance().geoFenceStream) as List<*>?
                if (geoFences.isNullOrEmpty()) {
                    val dialog = geofencesDialog()
                    dialog.show(parentFragmentManager, GEOFANCES_DIALOG)
                } else {
                    binding.map.showGeoFences = true

                    handleBottomStateBtnVis()
                }
                context?.let { context ->
                    v7.b(
                        context, "showGeofences", "clicked", null
                    )
                }
            } else {
                binding.map.showGeoFences = false

                handleBottomStateBtnVis()

                context?.let { context ->
                    v7.b(
                        context, "hideGeofences", "clicked", null
                    )
                }
            }
        }
    }

    fun handleShowPois(showPois: Boolean?) {
        if (showPois != null) {
            if (showPois) {
                // With no points of interest loaded, the points of interest dialog is shown
                // instead of an empty layer.
                val pois = z3.b(DataHelper.getInstance().poiStream) as List<*>?
                if (pois.isNullOrEmpty()) {
                    val dialog = pointsOfInterestDialog()
                    dialog.show(parentFragmentManager, POINTS_OF_INTEREST_DIALOGS)
                } else {
                    binding.map.showPoi = true
                    handleBottomStateBtnVis()
                }
                context?.let { context ->
                    v7.b(
                        context, "showPointsOfInterest", "clicked", null
                    )
                }
            } else {
                binding.map.showPoi = false

                handleBottomStateBtnVis()
                context?.let { context ->
                    v7.b(
                        context, "hidePointsOfInterest", "clicked", null
                    )
                }
            }
        }
    }

    fun handleShowUserFeedbackPopup(ufvm: UserFeedbackVM?) {
        if (ufvm != null) {
            // Null questions mean the survey could not be loaded, so only an error message is
            // shown and no analytics event is logged.
            if (ufvm.questions == null) {
                infoDialogs.showMessage(getString(R.string.giveusfeedback_home_dialog_error_msg))
            } else {
                with(getCallManager()) {
                    val questions = ufvm.questions
                    val i = Intent(this@HomeFragment.context, GiveUsFeedbackActivity::class.java)
                    // The questions are copied into an ArrayList because
                    // putParcelableArrayListExtra takes that type.
                    i.putParcelableArrayListExtra("QUESTIONS_LIST", ArrayList(questions))
                    userFeedbackDispatcher.launch(i)
                }
                context?.let { ctx ->
                    v7.b(
                        ctx, "surveyStarted", "clicked", null
                    )
                }

            }
        }
    }

    private fun handleSingleTapOnMap() {
        hideSearchFiltersUI()
        // The daily trip event popup exists only in trip mode, so it is closed only then.
        if (getMHomeViewModel().uiState.value.fleetUnitOptions?.trip == true)
            closeDailyTripEventPopup()
    }

    private fun hideSearchFiltersUI() {
        (getMHomeViewModel().listSearchVisibility as MutableStateFlow<Boolean>).value = false
        (getMHomeViewModel().txtSearchCountVisibility as MutableStateFlow<Boolean>).value = false
        H3.c(binding.searchInput, null)
        activity?.let { activityCxt ->
            val imm =
                activityCxt.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            imm.hideSoftInputFromWindow(
                (activityCxt.currentFocus ?: View(activityCxt)).windowToken,
                0
            )
        }
    }

    private fun initAdapters() {
        binding.homeServices.homeRvService.apply {
            // Item animations are turned off on all three lists.
            itemAnimator = null
            setHasFixedSize(false)
            adapter = servicesRvAdapter
            C3.a(this)

            ct.uicomponents.recycler_view.decorators.SpacingItemDecoration(
                context,
                I3.a(32f)
            ).apply {
                addItemDecoration(this)
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // The edge blur views are updated only once scrolling stops, not on every
                    // scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager =
                            this@apply.layoutManager as LinearLayoutManager
                        servicesRvScrollPos(
                            layoutManager,
                            binding.homeServices.homeRvServiceLeftBlur,
                            binding.homeServices.homeRvServiceRightBlur
                        )
                    }
                }
            })
            servicesRvAdapter.setServiceClickListener { _, item, _ ->
                when (item.serviceType) {
                    is VasFeature.Insurance -> onClickInsurance(null)
                    is VasFeature.Tires -> onClickTyres(null)
                    is VasFeature.LogBook -> onDownloadLogBook()
                    is VasFeature.BuyNSell -> {
                        // Buy and sell opens only when the item has a URL; without one, nothing
                        // opens, but the selection is still logged.
                        item.buyAndSellUrl
                            ?.let { url ->
                                with(getCallManager()) {
                                    NavigationUtils.openUrl(
                                        this@apply.context,
                                        url
                                    )
                                }
                            }
                    }
                    else -> {}
                }
                // The selection is logged for every item, including types that have no action.
                logServiceSelection(item.serviceType)
            }
        }
        binding.homeServices.homeRvTopService.apply {
            itemAnimator = null
            setHasFixedSize(false)
            adapter = topServicesRvAdapter
            C3.a(this)

            ct.uicomponents.recycler_view.decorators.SpacingItemDecoration(
                context,
                I3.a(32f)
            ).apply {

                addItemDecoration(this)
            }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager =
                            this@apply.layoutManager as LinearLayoutManager
                        servicesRvScrollPos(
                            layoutManager,
                            binding.homeServices.homeRvTopServiceLeftBlur,
                            binding.homeServices.homeRvTopServiceRightBlur
                        )

                    }
                }
            })
            topServicesRvAdapter.setServiceClickListener { _, item, _ ->
                when (item.serviceType) {
                    is VasFeature.Protector -> onClickProtector(null)
                    is VasFeature.Carwatch -> onClickCarWatch(null)
                    is VasFeature.StartPrevent -> onClickImmobolise(null)
                    is VasFeature.LiveVision -> onClickLiveVision(null)
                    else -> {}
                }
                logServiceSelection(item.serviceType)
            }
        }
        binding.searchResults.apply {
            itemAnimator = null
            setHasFixedSize(false)
            adapter = mSearchAdapter
            // Vehicle and group rows use separate click listeners, both tied to this fragment.
            mSearchAdapter.setItemVehicleClickListener(VehicleItemClickListener(this@HomeFragment))
            mSearchAdapter.setItemGroupClickListener(GroupItemClickListener(this@HomeFragment))

        }
    }
}
