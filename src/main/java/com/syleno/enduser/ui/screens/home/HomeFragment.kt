package com.syleno.enduser.ui.screens.home

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.transition.TransitionManager
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.databinding.HomeFragmentBinding
import com.syleno.enduser.network.apimodel.login.LoginModel
import com.syleno.enduser.receivers.GpsStatusReceiver
import com.syleno.enduser.ui.components.views.maps.AllVehicles
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchAdapter
import com.syleno.enduser.ui.screens.home.adapters.ServicesRvAdapter
import com.syleno.enduser.ui.screens.home.map_scopes.MapViewPhoneLocation
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_common.H3
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ct.platform_services.enums.LocationResultTypes
import ct.platform_services.location.LocationManager
import ct.uicomponents.dialog.generic.GenericDialog
import ct.uicomponents.dialog.generic.InfoDialogStyle
import ct.uicomponents.views.HomeBottomSheet
import ct.utils.strings.StringRef
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment(),
    HomeHandlers {

    val mHomeViewModel: HomeViewModel by activityViewModels()
    private var gestureDetector: GestureDetector? = null
    private lateinit var mHomeBottomSheet: HomeBottomSheet

    private var mToolbar: Toolbar? = null

    lateinit var mapViewPhoneLocation: MapViewPhoneLocation
    private var locationManager: LocationManager? = null
    lateinit var gpsStatusReceiver: GpsStatusReceiver

    lateinit var binding: HomeFragmentBinding

    lateinit var mSearchAdapter: HomeVehicleSearchAdapter
    lateinit var topServicesRvAdapter: ServicesRvAdapter
    lateinit var servicesRvAdapter: ServicesRvAdapter
    private var searchTextWatcher: TextWatcher? = null

    private val showVehicleDispatcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            forwardShowVehicleResult(it)
        }

    private val userFeedbackDispatcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onUserFeedbackResult(it)
        }

    // Dialog tags
    private val MAPSETTINGSGUIDEDIALOG = "MAPSETTINGSGUIDEDIALOG"
    private val POINTS_OF_INTEREST_DIALOGS = "POINTS_OF_INTEREST_DIALOGS"
    private val GEOFANCES_DIALOG = "GEOFANCES_DIALOG"
    private val VISION_UPSELL_DIALOG = "VISION_UPSELL_DIALOG"

    private val locationUpdates: (Location) -> Unit = { location ->
        onLocationUpdated(location)
    }

    private val locationError: (LocationResultTypes) -> Unit = { locationResult ->
        onLocationError(locationResult)
    }

    // Function to handle permission Launcher
    private val multiplePermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            onPermissionsResult(it)
        }

    fun animateBS(changeHeight: () -> Unit) {
        // While the sheet is expanded, the height change is animated as a delayed transition on
        // the root; otherwise it is applied at once.
        if (mHomeBottomSheet.bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            // Animate the height change and finish the bottom sheet transitions right away
            TransitionManager.beginDelayedTransition(binding.homeScreenRoot, null)
            changeHeight()
            // Ends the pending transitions on the sheet container right after the height change,
            // so the sheet itself settles at once instead of animating.
            TransitionManager.endTransitions(binding.bottomSheetLayout.bottomSheetContainer)
        } else {
            changeHeight()
        }
    }

    private fun checkAndRequestLocationPermissions() {
        // Does nothing when the fragment has no context.
        context?.let { context ->
            var isPermissionNeeded = false

            val permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )

            // Check if permissions are granted
            for (perm in permissions) {
                // Stops at the first permission not granted; one missing permission is enough to
                // request both.
                if (ContextCompat.checkSelfPermission(
                        context,
                        perm
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    isPermissionNeeded = true
                    break
                }
            }

            // Start Launcher if needed
            if (isPermissionNeeded) {
                // Both permissions are requested together. The result goes to onPermissionsResult
                // instead of starting the location manager here.
                multiplePermissionsLauncher.launch(permissions)
            } else {
                // Initiate location manager if we have permission already
                initLocationManager()
            }
        }
    }

    fun checkSystemMessage(loginModel: LoginModel?) {
        loginModel?.out_system_message?.let {
            // A null model, null message or empty message shows no dialog.
            if (it.isNotEmpty()) {
                infoDialogs.info(
                    it,
                    getString(R.string.system_notice),
                    showIcon = true
                )
            }
        }
    }

    private fun closeDailyTripEventPopup() {
        H3.c(binding.dailyTripEventDetailsPopup, null)
        // The popup is hidden before the selected trip marker is removed from the daily trip.
        binding.tracking.getDailyTrip().removeTripSelectedMarker()
    }

    private fun createGestureDetectorToHandleSingleTap() {
        gestureDetector = GestureDetector(requireContext(),
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // The tap is handled, then the default result is returned so the event is not
                    // reported as consumed.
                    handleSingleTapOnMap()
                    return super.onSingleTapUp(e)
                }
            })
    }

    private fun dailyTripEmptyDialog(): GenericDialog {
        return mHomeViewModel.dailyTrip.dailyTripEmptyDialog(parentFragmentManager)
    }

    suspend fun View.fadeButtonCloseAnimation(
        viewOwnState: Boolean? = null,
    ) {
        // Only an explicit false hides the view at once without animating; null and true both run
        // the close animation.
        if (viewOwnState == false) {
            visibility = View.GONE
            return
        }

        // The listener is attached to the animation just started, so GONE is applied only when it
        // ends and the button stays visible while fading out.
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.fab_close))
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                this@fadeButtonCloseAnimation.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        // Suspends briefly so callers that chain several buttons stagger their animations.
        delay(50)
    }

    suspend fun View.fadeButtonOpenAnimation(
        viewOwnState: Boolean? = null,
    ) {
        // Only an explicit false skips the animation; null and true both run it.
        if (viewOwnState != null) {
            if (!viewOwnState) {
                return
            }
        }
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.fab_open))
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // Visibility is set on start so the view is shown for the whole fade-in.
                this@fadeButtonOpenAnimation.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        delay(50)
    }

    private fun geofencesDialog(): GenericDialog {
        val dialog = GenericDialog().setup(
            parentFragmentManager,
            GEOFANCES_DIALOG
        )
        dialog.setTitle(
            titleRef = StringRef(resId = R.string.lbl_geofences)
        )
        GenericDialog.setStyle(dialog, InfoDialogStyle.INFO)
        // Not cancelable, so the dialog closes only through the close action.
        dialog.setDialogCancelable(
            newValue = false
        )
        dialog.setContent(
            contentRef = StringRef(realString = getString(R.string.msg_geofence_list_empty))
        )
        dialog.setCloseAction(
            closeActionRef = StringRef(resId = R.string.lbl_close)
        )
        dialog.setCloseOnClick(
            closeOnClick = true
        )
        return dialog
    }

    fun handleAllVehicles(allVehicles: AllVehicles?) {
        // Chips are updated even when allVehicles is null, so the filter reflects an empty result.
        updateChipsFilter(allVehicles)
        allVehicles?.let {
            if (!it.fleetList.isNullOrEmpty()) {
                // The callback runs after the vehicles are created, so the zoom sees the new
                // markers. An empty or null fleet list skips creation and the zoom entirely.
                binding.tracking.createAllVehicles(allVehicles) {
                    val fleetUnitOptions = mHomeViewModel.uiState.value.fleetUnitOptions
                    // Zooms to the default view only when trip mode is off and the reset button
                    // state is not active, so a trip view or a user-chosen position is not
                    // overridden.
                    if (fleetUnitOptions?.trip != true && !mHomeViewModel._resetBtnState.value) {
                        binding.tracking.zoomToDefaultTracking()
                    }
                }
            }
        }
    }

    /**
     * Zooms back to the default tracking view unless the reset button state is active.
     */
    fun handleAutoFocus(autoFocus: Boolean?) {
        // The autoFocus argument is not read; only the reset button state decides whether to zoom.
        if (mHomeViewModel._resetBtnState.value == true) {
            return
        }

        binding.tracking.zoomToDefaultTracking()
    }

    private fun handleBottomStateBtnVis() {
        // No chosen vehicle always hides the button; with one, it shows in trip mode or when
        // geofences or POIs are kept.
        val showState = mHomeViewModel.chosenVehicle.value?.let {
            mHomeViewModel.uiState.value.fleetUnitOptions?.trip == true
                    || shouldKeepGeofencesOrPois()
        } ?: false

        binding.stateBtn.apply {
            if (showState) {
                H3.f(this, null)
            } else {
                H3.c(this, null)
            }
        }
    }

    fun handleChipsStateChange() {
        // Runs the reset only when the fleet type differs from the one the view model last saw;
        // repeated calls with the same type do nothing.
        if (DataHelper.instance.currentFleetType.value != mHomeViewModel.currentFleetType) {
            // fleet type is changed
            mHomeViewModel.currentFleetType =
                DataHelper.instance.currentFleetType.value

            // clear old pinned vehicle id
            mHomeViewModel.vehicleScope._filterVehicle.value =
                Pair("R.id.all_vehicle", FilterActionType.RESET_ALL_DATA)
            // The pinned filter, chosen vehicle, ui state and reset flag are all cleared before
            // resetVehicles, so the reload does not reuse state from the previous fleet type.
            mHomeViewModel.chosenVehicle.value = null
            mHomeViewModel.uiState.value =
                mHomeViewModel.uiState.value.copy(null, false)
            // reset auto focus
            mHomeViewModel._resetBtnState.value = false
            mHomeViewModel.resetVehicles()
        }
    }
}
