package com.syleno.enduser.ui.screens.home

import android.content.res.ColorStateList
import android.location.Location
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syleno.enduser.data.fleet.asset.Asset
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.databinding.HomeFragmentBinding
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.ui.base.adapter.recycler_view.state.BaseRecyclerAdapter
import com.syleno.enduser.ui.components.views.maps.MapViewSylenoCommon
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.v7
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.gms.internal.mlkit_vision_common.R3
import ct.platform_services.enums.LocationResultTypes
import ct.platform_services.location.LocationManager
import ct.uicomponents.dialog.generic.GenericDialog
import ct.uicomponents.dialog.generic.InfoDialogStyle
import ct.utils.strings.StringRef
import kotlinx.coroutines.launch

class HomeFragment: Hilt_HomeFragment(), HomeHandlers {
    internal val mHomeViewModel: HomeViewModel by viewModels<HomeViewModelImpl>()

    private lateinit var locationManager: LocationManager
    lateinit var binding: HomeFragmentBinding

    private lateinit var VISION_UPSELL_DIALOG: String
    private lateinit var MAPSETTINGSGUIDEDIALOG: String
    private lateinit var POINTS_OF_INTEREST_DIALOGS: String


    private fun handleBottomStateBtnVis(){
        when(mHomeViewModel.liveStreamState){
            LiveStreamState.NONE -> {
                binding.mapView.setPaddingBottom(0)
            }
            else -> {
                // A non-NONE live stream state pads the map bottom by the bottom bar height so
                // that content stays clear of the bar.
                binding.mapView.setPaddingBottom(resources.getDimension(R.dimen.home_bottom_bar))
            }
        }
    }
    private fun onLocationErrorReported(data: LocationResultTypes) {
        when (data) {
            LocationResultTypes.RESOLVABLE_MISSING_SERVICES,
            LocationResultTypes.MISSING_SERVICES -> {
                // Services are only requested when there is no phone location yet, so a known fix
                // is not interrupted. With no activity attached, nothing happens.
                if (mHomeViewModel.phoneLocation.value == null) {
                    activity?.let { activity ->
                        locationManager.resolveServices(activity)
                    }
                }
            }
            else -> {}
        }
    }

    private fun onLocationUpdated(data: Location?) {
        // Null updates are dropped, which leaves the last known phone location in place.
        data?.let {
            mHomeViewModel.setPhoneLocation(it)
        }
    }
    private fun logServiceSelection(type: VasFeature) {
        // Logging is skipped once the fragment is detached. Features not listed below are not
        // logged.
        val ctx = context ?: return

        when (type) {
            is VasFeature.Insurance ->
                v7.b(ctx, "insurance", "clicked", null)
            is VasFeature.BuyNSell ->
                v7.b(ctx, "buyAndSell", "clicked", null)
            is VasFeature.Carwatch ->
                v7.b(ctx, "carwatch", "clicked", null)
            is VasFeature.LiveVision ->
                v7.b(ctx, "LiveVision", "clicked", null)
            is VasFeature.StartPrevent ->
                v7.b(ctx, "immobilise", "clicked", null)
            is VasFeature.Protector ->
                v7.b(ctx, "protector", "clicked", null)
            else -> {}
        }
    }

    /**
     * Reuses the dialog already attached under MAPSETTINGSGUIDEDIALOG so a second instance is not
     * created. The cast throws if another fragment type holds that tag.
     */
    private fun mapSettingsGuideDialog(): MapSettingsGuideDialog =
        (childFragmentManager.findFragmentByTag(MAPSETTINGSGUIDEDIALOG)?.let {
            it as MapSettingsGuideDialog
        }) ?: MapSettingsGuideDialog()

    private fun onPermissionsResult(result: Map<String, @JvmSuppressWildcards Boolean>) {
        // The location manager starts only when every requested permission was granted. An empty
        // result map also passes, because all() is true on empty.
        if (result.all { it.value })
            initLocationManager()
    }

    internal fun onUiStateUpdate(data: UIState?) {
        data?.let { uiState ->
            if (uiState.vehicleDetails) {
                mHomeViewModel.setVehicleDetails()
                mHomeViewModel.openVehicleDetails.value = true
            } else
                mHomeViewModel.openVehicleDetails.value = false

            if (uiState.fleetUnitOptions == null) removeVehicleSelection()
            else {
                // The null checks on fleetUnitOptions above justify these !! uses while the same
                // uiState object is read.
                if (uiState.fleetUnitOptions!!.trip) {
                    uiState.fleetUnitOptions!!.tripData?.let {
                        // A trip without arrow markers is not drawn; fetching stops, the empty
                        // dialog is shown, and trip mode is switched off by writing a new
                        // FleetUnitOptions(false, true, null) into uiState.
                        if(it.arrowsMarkers.isNotEmpty()){
                            binding.mapView.getDailyTrip().showTrip(it,
                                onEnd={
                                    resetZoomToDefault()
                                }, lockTouch = uiState.fleetUnitOptions!!.followMode)
                        }
                        else {
                            lifecycleScope.launch {
                                mHomeViewModel.dailyTrip.stopFetchEvents()
                            }
                            dailyTripEmptyDialog().show(parentFragmentManager, mHomeViewModel.dailyTrip.DAILYTRIP_EMPTY_DIALOG)
                            mHomeViewModel.uiState.value = mHomeViewModel.uiState.value.copy(fleetUnitOptions = FleetUnitOptions(false, true, null))
                        }
                    }
                }
                else {
                    // Leaving trip mode while the map still shows a trip resets the vehicles so
                    // the trip overlay is not left behind.
                    if (binding.mapView.getCurrentShowType() is MapViewSylenoCommon.ShowType.TRIP)
                        mHomeViewModel.resetVehicles()
                    closeDailyTripEventPopup()
                    // In follow mode the zoom waits until the map's next layout pass through post.
                    // When shouldKeepGeofencesOrPois() is false, the zoom is skipped.
                    if (uiState.fleetUnitOptions!!.followMode) {
                        if (shouldKeepGeofencesOrPois())
                            binding.mapView.post {
                                zoomToChosenVehicle()
                            }
                    }
                    else{
                        removeVehicleSelection()
                        onResetZoom(null)
                    }
                }
               binding.followButton.apply {
                    if (uiState.fleetUnitOptions!!.followMode) {
                            background.setTint(ContextCompat.getColor(context, R.color.syleno_orange))
                        imageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(context, R.color.white))
                    }
                    else {
                            background.setTint(ContextCompat.getColor(context, R.color.white))
                        imageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(context, R.color.black))
                    }
                }
            }
            // Runs on every non-null state, including the path with no fleet unit options, so map
            // padding always matches liveStreamState.
            handleBottomStateBtnVis()
            // The trip button state is true for any chosen vehicle that is not an Asset, including
            // null.
            mHomeViewModel._tripBtnState.value = uiState.choosenVehicle !is Asset
        }
    }
    private fun zoomToChosenVehicle() {
        mHomeViewModel.chosenVehicle.value?.run {
            first?.let { fleetUnit ->
                binding.mapView.zoomToFleetUnit(fleetUnit)
            }
        }
    }
    private fun resetZoomToDefault() {
        // The zoom only runs while _resetBtnState is false. The button is then disabled for 1000
        // ms to block repeat taps during the zoom.
        if(!mHomeViewModel._resetBtnState.value){
            binding.mapView.zoomToDefaultTracking()
            binding.resetZoomButton.isEnabled = false
            binding.resetZoomButton.postDelayed({enableResetButton()},1000L)
        }
    }
    private fun enableResetButton(){
        binding.resetZoomButton.isEnabled = true
    }

    private fun preferredCheckTimestamp(): Long =
        preferencesManager.getLastPushDenialRationaleTime()

    private fun storePushDenialRationaleTime() {
        PreferencesManager.putValue(preferencesManager.preferences, "last_push_denial_rationale_time", System.currentTimeMillis())
    }
    private fun onVisionUpsellFabClick(){
        // The cast throws if _livevision holds any other VasFeature. Missing popup text falls back
        // to an empty string.
        val controller = (mHomeViewModel.serviceScope._livevision.value as VasFeature.LiveVision).featureController
        val popup = controller?.popup
        val buttons = popup?.buttons

        visionUpsellDialog(
            R3.c(popup?.title ?: ""),
            R3.c(popup?.body ?: ""),
            R3.c(buttons?.exploreTitle ?: ""),
            R3.c(buttons?.remindMeLaterTitle ?: "")
        ).show(parentFragmentManager, VISION_UPSELL_DIALOG)
    }

    private fun pointsOfInterestDialog(): GenericDialog = let {
        GenericDialog().withManager(parentFragmentManager,POINTS_OF_INTEREST_DIALOGS).apply {
            setTitle(StringRef(R.string.lbl_points_of_interest))
            setInfoStyle(InfoDialogStyle.INFO)
            setDismissible(false)
            setMessage(StringRef(msg=getString(R.string.msg_poi_list_empty)))
            setButtonText(StringRef(R.string.lbl_close))
            setCloseOnAction(true)

        }
    }

    private fun redirectToPlayStore() {
        context?.run { callManager.openPlayStore(this, "com.syleno.fleet") }
    }

    private fun removeVehicleSelection() {
        // Clears the selection in the view model and on the map, and closes any open trip event
        // popup.
        mHomeViewModel.chosenVehicle.value = null
        binding.mapView.removeChosen()
        closeDailyTripEventPopup()
    }

    internal fun servicesRvHandleAlign(
        rv: RecyclerView,
        adapter: BaseRecyclerAdapter<*>,
        leftBlur: View,
        rightBlur: View
    ) {
        // The listener removes itself only once rv is visible, so layouts while rv is hidden keep
        // it registered until the first visible pass.
        rv.viewTreeObserver.addOnGlobalLayoutListener(
            object :ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if(rv.isVisible){
                        // More than three items gets H3.c on both blurs; three or fewer gets H3.f
                        // on both. The scroll position is not considered here.
                        if(adapter.mList.size > 3){
                            H3.c(leftBlur,500)
                            H3.c(rightBlur,500)
                        }
                        else {
                            H3.f(leftBlur,500)
                            H3.f(rightBlur,500)
                        }
                        rv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            }
        )
    }
    /**
     * Both ends in view: both blurs get H3.c. Only the first item in view: H3.c on left, H3.f on
     * right. Only the last: the reverse. Neither end: H3.f on both.
     */
    internal fun servicesRvScrollPos(layoutManager : LinearLayoutManager,leftBlur: View, rightBlur: View) {
        val firstIndex = layoutManager.findFirstCompletelyVisibleItemPosition()

        // Get last completely visible item
        val lastIndex = layoutManager.findLastCompletelyVisibleItemPosition()
        val itemCount = layoutManager.itemCount
        // No items means both indices carry RecyclerView.NO_POSITION; returning here leaves the
        // blurs in their previous state.
        if(itemCount == 0)
            return
        if(firstIndex == 0 && lastIndex == itemCount - 1) {
            H3.c(leftBlur,500)
            H3.c(rightBlur,500)
        }
        else if(firstIndex == 0){
            H3.f(rightBlur,500)
            H3.c(leftBlur,500)
        }
        else if(lastIndex == itemCount - 1){
            H3.f(leftBlur,500)
            H3.c(rightBlur,500)
        }
        else {
            H3.f(leftBlur,500)
            H3.f(rightBlur,500)
        }
    }
    /**
     * Always true when shouldKeepPois() is true; otherwise the first matching case wins, e.g.
     * showPoi true gives false even if shouldKeepGeofences() is also true. With nothing matching,
     * the -1 case yields true.
     */
    private fun shouldKeepGeofencesOrPois() =
        preferencesManager.shouldKeepPois() ||
        when{
            mHomeViewModel.showPoi.value-> 0
            preferencesManager.shouldKeepGeofences() -> 1
            mHomeViewModel.showGeoFences.value -> 2
            else -> -1
        }.let{
            when(it){
                0->false
                1->true
                2->false
                else -> true
            }
        }

}
