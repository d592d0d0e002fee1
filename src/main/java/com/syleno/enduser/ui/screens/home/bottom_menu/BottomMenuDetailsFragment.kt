/*
 * Fills a vehicle-details panel inside the home screen's bottom sheet from an activity-scoped
 * HomeViewModel. onCreateView inflates the binding, sets up the speed and fuel Compose indicators,
 * the tag list and a dialog-result listener, and then starts collectors on the view model's flows.
 * Fetched details pass through onReceiveVehicleDetailsFetch, which splits into a success path
 * (electric-vehicle panel and action tags) and an error path that clears them. Both paths act only
 * when the response's vehicle ID equals viewModel.oldBottomSheetDetailsUnitID.
 * onOpenVehicleDetails refreshes the nav button and sets the sheet's expanded offset, and all view
 * access relies on the binding that lives between onCreateView and onDestroyView.
 */
package com.syleno.enduser.ui.screens.home.bottom_menu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.syleno.enduser.data.fleet.vehicle.BatteryState
import com.syleno.enduser.databinding.BottomMenuDetailsBinding
import com.syleno.enduser.network.apimodel.VehicleDetailsFetch
import ct.uicomponents.customview.FuelIndicatorState
import ct.uicomponents.customview.SpeedIndicatorState
import com.syleno.enduser.extension.gone as hide
import com.syleno.enduser.extension.launchWithStarted
import com.syleno.enduser.extension.show
import com.syleno.enduser.ui.base.BaseFragment
import com.syleno.enduser.ui.screens.home.HomeActivity
import com.syleno.enduser.ui.screens.home.HomeViewModel
import com.syleno.enduser.ui.screens.home.adapters.TagActionAdapter
import com.syleno.fleet.R
import com.google.android.gms.internal.mlkit_vision_barcode.z7
import com.google.android.gms.internal.mlkit_vision_common.G3
import com.google.android.gms.internal.mlkit_vision_common.I3
import com.google.android.gms.internal.mlkit_vision_common.J3
import com.google.android.gms.internal.mlkit_vision_common.r3
import com.google.android.gms.internal.mlkit_vision_common.u3
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ct.uicomponents.customview.FuelIndicator
import ct.uicomponents.customview.SpeedIndicator
import ct.utils.extension.converters.DistanceUnit
import ct.utils.navigation.NavigationUtils
import ct.utils.strings.StringRef
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseFragment::class)
class BottomMenuDetailsFragment : Hilt_BottomMenuDetailsFragment() {

    /**
     * Holds the view binding. It is non-null only from onCreateView until onDestroyView, and
     * reading binding outside that window throws a NullPointerException through the !! operator.
     */
    private var _binding: BottomMenuDetailsBinding? = null
    val binding get() = _binding!!
    /**
     * activityViewModels gives this fragment the same HomeViewModel instance as its host activity,
     * so vehicle selection and details state are shared with the rest of the home screen.
     */
    val viewModel by activityViewModels<HomeViewModel>()

    @Inject
    lateinit var tagActionAdapter: TagActionAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // _binding must be set before the init calls below, because each of them reads binding.
        // Passing a null parent with attachToParent false leaves it to the fragment container to
        // attach the returned root.
        _binding = BottomMenuDetailsBinding.inflate(layoutInflater, null, false)
        initComposeViews()
        setUpTagAdapter()
        initDialogsListeners()
        observeData()
        return binding.root
    }

    private fun initComposeViews() {
        initSpeedIndicator()
        initFuelIndicator()
    }

    private fun initDialogsListeners() {
        // Runs when a dialog posts a result under this key. Only a RESULT of "SECOND_BTN" opens
        // the navigation app store, while any other or missing value does nothing, and a detached
        // fragment with no context skips the call.
        setFragmentResultListener("MISSING_NAV_ACTIVITY") { _, bundle ->
            if (bundle.getString("RESULT") == "SECOND_BTN") {
                context?.let { callManager.openNavigationAppStore(it, null) }
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding, since the fragment can outlive its view and must not keep the
        // destroyed view hierarchy reachable.
        _binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Builds a plain-text share intent for the vehicle location and wraps it in a chooser that
        // also offers a Google Maps view intent for the location link.
        fun shareVehicleLocation() {
            val link = (viewModel.bottomSheetDetailsVM.value as BottomSheetDetailsVM).shareVeihcleLocLink
            Intent(Intent.ACTION_SEND).apply {
                // With no context, EXTRA_TEXT is left out of the share intent.
                context?.let {
                    putExtra(Intent.EXTRA_TEXT, (viewModel.bottomSheetDetailsVM.value as BottomSheetDetailsVM).getShareText(it))
                }
                putExtra(Intent.EXTRA_INITIAL_INTENTS, link)
                type = "text/plain"
                val googleMaps =
                    Intent(Intent.ACTION_VIEW, Uri.parse((viewModel.bottomSheetDetailsVM.value as BottomSheetDetailsVM).googleShareVeihcleLink))

                // setPackage restricts this view intent to the Google Maps app, so that chooser
                // entry opens that app only.
                googleMaps.setPackage("com.google.android.apps.maps")
                // EXTRA_INITIAL_INTENTS on the chooser adds googleMaps as an extra choice next to
                // the apps that handle text/plain.
                startActivity(Intent.createChooser(this, getString(R.string.Share_to)).apply {
                    putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(googleMaps))
                })
            }
        }
        binding.imgShare.setOnClickListener { shareVehicleLocation() }
        binding.imgDailyTrip.setOnClickListener(DebouncedClickListener(600L, this))

        // The nav button is also refreshed from onOpenVehicleDetails and
        // onReceiveVehicleDetailsFetch, because the chosen vehicle can change after the view is
        // created.
        updateNavButton()
    }

    private fun updateNavButton() {
        // nav btn
        val chosenVehicle = viewModel.chosenVehicle.value
        val context = context
        // Prefers the fleet-list registration as the destination label and falls back to
        // vehicle_name when the registration is missing.
        val name = chosenVehicle?.first?.asFleetList()?.registration ?: chosenVehicle?.first?.vehicle_name
        val latitude = chosenVehicle?.first?.latitude
        val longitude = chosenVehicle?.first?.longitude

        // The nav button is only shown when the context, both coordinates and a name are known.
        // The coordinates are read again whenever a vehicle is opened or its details arrive.
        if (context != null && latitude != null && longitude != null && name != null) {
            // The listener captures this call's coordinates and name. Each call to updateNavButton
            // replaces the previous listener, so a click uses the values from the latest refresh.
            binding.imgNav.setOnClickListener { v ->
                try {
                    NavigationUtils.showNavigationDialog(
                        context,
                        latitude.toDouble(),
                        longitude.toDouble(),
                        StringRef.from(name)
                    ) {
                        // This lambda is given to the navigation dialog and shows the
                        // location-permission prompt through infoDialogs.
                        infoDialogs.locationPermissionNeededIntencion()
                    }
                } catch (e: NumberFormatException) {
                    r3.a(e)
                    // A coordinate that cannot be parsed, such as a latitude of "abc", ends here,
                    // and the user gets a generic error dialog instead of navigation.
                    infoDialogs.showInfoDialog(getString(R.string.generic_error))
                }
            }

            binding.imgNav.show()
        } else {
            binding.imgNav.hide()
        }
    }

    private fun setUpTagAdapter() {
        // Lays the tag items out in a row that starts at the start edge, so tags of different
        // widths sit side by side.
        val layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }

        with(binding) {
            rvActions.layoutManager = layoutManager
        }

        // The list starts empty and stays that way until onSuccessResponse supplies actions.
        tagActionAdapter.collection = emptyList()
        binding.rvActions.adapter = tagActionAdapter
    }

    @SuppressLint("SetTextI18n")
    private fun observeData() {
        u3.a(viewLifecycleOwner, viewModel.openVehicleDetails) { observeDataOpenVehicleDetails(it) }

        // The indicators row shows while the speed or the fuel indicator does.
        viewLifecycleOwner.lifecycleScope.launch { observeDataLaunchWithStarted(viewLifecycleOwner) }

        viewLifecycleOwner.lifecycleScope.launch {
            // With collectLatest, a newer details emission cancels a handler that is still
            // suspended on an older one.
            viewModel.vehicleDetailsFetch.collectLatest { observeDataVehicleDetails(it) }
        }

        // The loading view follows the detailVehicleProgressVisibility flow.
        observeVisibility(viewModel.detailVehicleProgressVisibility, binding.loading)

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.dailyTrip.tripBtnState.collectLatest { observeDataTripIcon(it) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Rewrites the speed label whenever the details state emits, so the unit symbol tracks
            // the current state. initSpeedIndicator sets the same text once before this collector
            // runs.
            viewModel.bottomSheetDetailsVM.collectLatest { details ->
                binding.includeSpeedFuel.lblTxtSpeed.text = "${getString(R.string.Speed)} (${details.metricPerHourSymbol})"
            }
        }

        viewLifecycleOwner.launchWithStarted {
            // The old sheet's rows are filled by BottomSheetDetailsBinder from the chosen vehicle's details;
            // this version's onOldBottomSheetUpdate block stands in BottomMenuDetailsFragment.2.kt.
            viewModel.bottomSheetDetailsVM.collect { BottomSheetDetailsBinder(this@BottomMenuDetailsFragment).bind(it) }
        }

    }

    private fun onErrorResponse(vehicleID: Long?) {
        // Clears the panel only when the failed response belongs to the vehicle now shown in the
        // sheet. A late failure for an earlier vehicle leaves the current content alone, and two
        // null IDs also count as a match.
        if (viewModel.oldBottomSheetDetailsUnitID == vehicleID) {
            binding.run {
                tagActionAdapter.collection = emptyList()
                layoutAction.hide()
                includeSpeedFuel.layoutFuel.hide()
                includeElectricVehicle.apply {
                    txtBatteryPercentage.text = ""
                    txtDistanceRemaining.text = ""
                    root.hide()
                }
            }
        }
    }

    /** Shows the indicators row while the speed or the fuel indicator shows (observeDataLaunchWithStartedCollect). */
    suspend fun onIndicatorStates(states: Pair<SpeedIndicatorState, FuelIndicatorState>) =
        IndicatorVisibilityCollector(this).emit(IndicatorVisibilityCombiner().combine(states.first, states.second))

    internal fun onOpenVehicleDetails(isShow: Boolean?) {
        // Only true does anything here, while false and null leave the sheet untouched.
        when (isShow) {
            true -> {
                updateNavButton()
                // The cast assumes the host activity is a HomeActivity and throws if it is not, or
                // if the fragment has no activity.
                val bottomSheetBehavior = (activity as HomeActivity).bottomSheetBehavior
                val state = bottomSheetBehavior.state
                // The offset changes only while the sheet is collapsed or hidden, so a sheet the
                // user already has open is not moved.
                if (state == BottomSheetBehavior.STATE_COLLAPSED || state == BottomSheetBehavior.STATE_HIDDEN) {
                    val screenHeight = G3.a(activity)
                    // Worked example: with screenHeight 2000 and I3.b(110) giving 300, sheetCenter
                    // = 2000 - 1700 / 2 = 1150. If I3.b(60) and I3.b(17) give 160 and 46, offset =
                    // 1150 - 206 / 2 = 1047.
                    val sheetCenter = screenHeight - (screenHeight - I3.b(110)) / 2
                    val offset = sheetCenter - (I3.b(60) + I3.b(17)) / 2

                    // status bar height
                    val statusBarHeight = context?.let { ctx ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            val windowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            windowManager.currentWindowMetrics.windowInsets
                                .getInsets(WindowInsets.Type.statusBars()).top
                        } else {
                            @Suppress("DEPRECATION")
                            (ctx as? Activity)?.window?.decorView?.rootWindowInsets?.stableInsetTop ?: 0
                        }
                    } ?: 0

                    // navigation bar height
                    val navigationBarHeight = context?.let { ctx ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            val windowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            windowManager.currentWindowMetrics.windowInsets
                                .getInsets(WindowInsets.Type.navigationBars()).bottom
                        } else {
                            @Suppress("DEPRECATION")
                            (ctx as? Activity)?.window?.decorView?.rootWindowInsets?.stableInsetBottom ?: 0
                        }
                    } ?: 0

                    // Subtracts both bar heights from the offset. Continuing the example with bars
                    // of 80 and 48, expandedOffset = 1047 - 80 - 48 = 919.
                    bottomSheetBehavior.expandedOffset = offset - statusBarHeight - navigationBarHeight
                }

            }
            else -> {}
        }
    }

    /**
     * Refreshes the nav button first whatever the outcome. Only the first list element is used,
     * and a null or empty list takes the error path.
     */
    fun onReceiveVehicleDetailsFetch(vehicleID: Long?, vehicleDetailsFetch: List<VehicleDetailsFetch>?) {
        updateNavButton()
        if (!vehicleDetailsFetch.isNullOrEmpty()) {
            onSuccessResponse(vehicleID, vehicleDetailsFetch[0])
        } else {
            onErrorResponse(vehicleID)
        }
    }


    @SuppressLint("SetTextI18n")
    private fun onSuccessResponse(vehicleID: Long?, vehicleDetailsFetch: VehicleDetailsFetch) {
        // The same vehicle-ID guard as onErrorResponse, so a response for an earlier vehicle does
        // not overwrite the panel.
        if (viewModel.oldBottomSheetDetailsUnitID == vehicleID) {


            // The electric-vehicle panel is shown only when the response carries evData.
            when (vehicleDetailsFetch.evData) {
                null -> {
                    binding.includeElectricVehicle.root.hide()
                }
                else -> {
                    initElectricVehicleDetails(vehicleDetailsFetch.evData!!)
                    binding.includeElectricVehicle.root.show()
                }
            }

            // A null actions object or a null actionInputState1 both yield an empty tag list.
            vehicleDetailsFetch.actions?.let { actions ->
                tagActionAdapter.collection = actions.actionInputState1 ?: emptyList()
            } ?: run {
                tagActionAdapter.collection = emptyList()
            }

            // Uses the same null-or-empty test as the tag list, so the action container shows
            // exactly when it has tags.
            when (vehicleDetailsFetch.actions?.actionInputState1.isNullOrEmpty()) {
                true -> {
                    binding.layoutAction.hide()
                }
                else -> {
                    binding.layoutAction.show()
                }
            }


        }
    }

    @SuppressLint("SetTextI18n")
    private fun initElectricVehicleDetails(ev: VehicleDetailsFetch.EVData) {
        with(binding.includeElectricVehicle) {
            ev.distanceLeftKm?.let {
                // Uses kilometres only when the stored country has useMetric set to true. A null
                // country or a false flag gives miles.
                val country = preferencesManager.country
                val distanceUnit = if (country?.useMetric == true) DistanceUnit.KILOMETER else DistanceUnit.MILES
                val localizedDistance = J3.a(it.toDouble(), distanceUnit)
                val distanceText = J3.b(localizedDistance, distanceUnit, z7.a(preferencesManager))
                lblTxtDistanceRemaining.text = getString(R.string.global_distance_remaining).toFormattedText()

                txtDistanceRemaining.text = distanceText
            } ?: run {
                // When the distance is missing, only the value shows "N/A" and the label is not
                // set here.
                txtDistanceRemaining.text = "N/A"
            }

            ev.remainingBattery?.let {
                val remainingBattery = it.toDouble()
                lblTxtBatteryPercentage.text = getString(R.string.global_battery_percentage).toFormattedText()
                txtBatteryPercentage.text = "${remainingBattery.roundToInt()}%"
                // Picks the icon from the rounded percentage. For example, 24.4 rounds to 24 and
                // gives the low icon, 24.6 rounds to 25 and gives the medium icon, and 75 or more
                // gives the full icon.
                imgVehicleBatteryState.setImageResource(
                    when (remainingBattery.roundToInt()) {
                        in 0..<25 -> R.drawable.ic_battery_low
                        in 25..<50 -> R.drawable.ic_battery_medium
                        in 50..<75 -> R.drawable.ic_battery_high
                        else -> R.drawable.ic_battery_full
                    }
                )
            } ?: run {
                txtBatteryPercentage.text = "N/A"
                imgVehicleBatteryState.setImageResource(R.drawable.ic_battery_not_available)
            }

            // Maps the raw state code through BatteryState.fromCode and resolves its title against
            // this fragment's resources.
            val batteryState = BatteryState.fromCode(ev.state)
            txtState.text = batteryState.title.getString(resources)
        }
    }

    private fun initFuelIndicator() {
        val layoutFuel = binding.includeSpeedFuel.layoutFuel
        // Gives the fragment, the fuel state flow and layoutFuel to FuelVisibilityOwnerLauncher
        // before the Compose content is set.
        FuelVisibilityOwnerLauncher(this, viewModel.fuelIndicatorState, layoutFuel).launch()
        binding.includeSpeedFuel.fuelIndicator.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.Default)
            setContent {
                // collectAsState recomposes this content on each new fuel state. The indicator is
                // drawn only while visible is true, and the Default strategy disposes the
                // composition according to the view's window lifecycle.
                val indicatorState by viewModel.fuelIndicatorState.collectAsState()
                if (indicatorState.visible) {
                    FuelIndicator(
                        indicatorState.previousFuelAmount,
                        indicatorState.fuelAmount,
                        indicatorState.fuelCap,
                        indicatorState.staticAmountText,
                    )
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initSpeedIndicator() {
        val layoutSpeed = binding.includeSpeedFuel.layoutSpeed
        SpeedVisibilityOwnerLauncher(this, viewModel.speedIndicatorState, layoutSpeed).launch()
        binding.includeSpeedFuel.speedIndicator.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.Default)
            setContent {
                // Recomposes on each speed state, drawing the indicator only while visible is true
                // and passing the previous speed and the current speed.
                val indicatorState by viewModel.speedIndicatorState.collectAsState()
                if (indicatorState.visible) {
                    SpeedIndicator(
                        indicatorState.previousSpeed,
                        indicatorState.speed,
                    )
                }
            }
        }
        // Sets the label from the current details value right away, before the collector in
        // observeData starts updating it.
        binding.includeSpeedFuel.lblTxtSpeed.text = "${getString(R.string.Speed)} (${(viewModel.bottomSheetDetailsVM.value as BottomSheetDetailsVM).metricPerHourSymbol})"

    }

    /**
     * Checks the inclusive bands in order, so 25.0 takes the 25 icon, 50.0 takes the 75 icon, and
     * 100.0 takes the 100 icon.
     */
    fun ImageView.getBatteryImage(percentage: Float) {
        when (percentage) {
            in 0.00f..25.00f -> setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_icon_battery_25
                )
            )
            in 26.00f..49.00f -> setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_icon_battery_50
                )
            )
            in 50.00f..74.00f -> setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_icon_battery_75
                )
            )
            in 75.00f..100.00f -> setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_icon_battery_100
                )
            )
        }
    }
}
