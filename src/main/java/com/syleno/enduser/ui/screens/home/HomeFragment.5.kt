package com.syleno.enduser.ui.screens.home

import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.syleno.enduser.R
import com.syleno.enduser.databinding.HomeFragmentBinding
import com.syleno.enduser.ui.screens.features.settings.SettingsState
import com.google.android.gms.internal.mlkit_vision_common.u3
import ct.utils.extension.edittext.DebounceTextWatcher
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment(), HomeHandlers {
    lateinit var binding: HomeFragmentBinding

    private var searchTextWatcher: TextWatcher? = null


    /**
     * Wires every observer, click handler and flow collector for the home screen. It reads
     * `binding`, so it must run only after `binding` has been assigned. Observers and collectors
     * are bound to `viewLifecycleOwner`, so they stop when the view is destroyed, not the
     * fragment.
     */
    private fun initialObservers() {
        // Mirror the stored preferences into the shared settings state
        val showPoi = getPreferencesManager().getShowPoi()
        val stateShowPoi = SettingsState.stateShowPoi
        // The shared settings state is seeded from stored preferences before any observer below is
        // attached, so the first callback each observer gets reflects the saved value.
        stateShowPoi.l(showPoi)
        val selectedIgnStatus = getPreferencesManager().getSelectedIgnStatus()
        val stateSelectedIgnStatus = SettingsState.stateSelectedIgnStatus
        stateSelectedIgnStatus.l(selectedIgnStatus)
        val geoFencesVisibility = getPreferencesManager().getGeoFencesVisibility()
        val stateGeofenceStatus = SettingsState.stateGeofenceStatus
        stateGeofenceStatus.l(geoFencesVisibility)

        stateShowPoi.observe(viewLifecycleOwner) { poivisibility ->
            when {
                poivisibility -> {
                    binding.ivPoiVisible.show()
                    binding.ivPoiHidden.show()
                }

                else -> {
                    binding.ivPoiVisible.show()
                    binding.ivPoiHidden.gone()
                }
            }
        }

        // Three cases: `true` and `false` select one ignition chip, and any other value (no
        // selection) hides both chips and shows the neutral label.
        stateSelectedIgnStatus.observe(viewLifecycleOwner) { selectedValue ->
            when (selectedValue) {
                true -> {
                    binding.ignOn.show()
                    binding.txtIgnitionOn.text = getString(R.string.ign_on)
                    binding.ivSignalIgnitionStatus.setImageDrawable(
                        ContextCompat.getDrawable(
                            binding.ivSignalIgnitionStatus.context,
                            R.drawable.ic_signal_status_ignon_home,
                        )
                    )

                    binding.ivIgnSelectedIgnOn.show()
                    binding.ignOff.gone()
                }

                false -> {
                    binding.ignOff.show()
                    binding.txtIgnitionOn.text = getString(R.string.ign_off)
                    binding.ivSignalIgnitionStatus.setImageDrawable(
                        ContextCompat.getDrawable(
                            binding.ivSignalIgnitionStatus.context,
                            R.drawable.ic_signal_status_ignoff_home,
                        )
                    )

                    binding.ignOn.gone()
                    binding.ivIgnSelectedIgnOn.gone()
                }
                else -> {
                    binding.ignOn.gone()
                    binding.ignOff.gone()
                    binding.ivIgnSelectedIgnOn.gone()
                    binding.txtIgnitionOn.text = getString(R.string.ign)
                    binding.ivSignalIgnitionStatus.setImageDrawable(
                        ContextCompat.getDrawable(
                            binding.ivSignalIgnitionStatus.context,
                            R.drawable.ic_signal_status_ignon_home,
                        )
                    )
                }
            }
        }

        stateGeofenceStatus.observe(viewLifecycleOwner) { geofenceStatus ->
            when (geofenceStatus) {
                true -> {
                    binding.ivGeofenceInternalStatus.show()
                    binding.ivGeofenceExternalStatus.show()
                }
                else -> {
                    binding.ivGeofenceInternalStatus.gone()
                    binding.ivGeofenceExternalStatus.gone()
                }
            }
        }

        // These setting observers ignore the emitted value and react to every change.
        SettingsState.stateMapStyle.observe(viewLifecycleOwner) {
            getHomeView()?.styleWithDefaultZoom()
        }

        SettingsState.stateAutoRefresh.observe(viewLifecycleOwner) {
            getAction?.onRefreshClick()
        }

        SettingsState.stateVehicleFilter.observe(viewLifecycleOwner) {
            // Any change to the vehicle filter setting re-filters with an empty explicit vehicle
            // list.
            filterLocalResultsWithVehicleFilter(arrayListOf())
        }

        SettingsState.stateAutoFocus.observe(viewLifecycleOwner) {
            getAction?.onSetAutoFocusToClosestVehicle()
        }

        SettingsState.stateSettingsChanged.observe(viewLifecycleOwner) {
            getAction?.updateHeaderFont(isUpdate = true)
        }

        // "All vehicles" clears both the ignition and the geofence selection in one batch, then
        // toggles the category with the all-vehicles flag set.
        binding.allVehicle.clickWithDebounce {
            getMHomeViewModel().action.postValue(Unit)
            batchModifyFilterVM {
                setGeofenceForceDeselect()
                setSelectedIgnStatusForceDeselect()
            }
            getAction?.onToggleVehicleCategory(view = binding.cvStatus, isAllVehicleClicked = true)
            getAction?.updateHeaderFont(isUpdate = true)
        }

        binding.ignOn.clickWithDebounce {
            getAction?.apply {
                onToggleVehicleCategory()
                batchModifyFilterVM {
                    setSelectedIgnStatus(ACTIVE)
                    setGeofenceForceDeselect()
                }
            }
        }

        binding.ignOff.clickWithDebounce {
            getAction?.apply {
                onToggleVehicleCategory()
                batchModifyFilterVM {
                    setSelectedIgnStatus(INACTIVE)
                    setGeofenceForceDeselect()
                }
            }
        }

        binding.idle.clickWithDebounce {
            getAction?.apply {
                onToggleVehicleCategory()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        binding.noSignals.clickWithDebounce {
            getAction?.apply {
                onToggleVehicleCategory()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        // Tags identify the vehicle category views
        binding.allVehicle.tag = "R.id.all_vehicle"
        // These are plain strings, not resource ids. Any code that looks up a category view by tag
        // must use exactly these strings, character for character.
        binding.ignOn.tag = "R.id.ign_on"
        binding.ignOff.tag = "R.id.ign_off"
        binding.idle.tag = "R.id.idle"
        binding.noSignals.tag = "R.id.no_signls"

        binding.txtEndSearch.clickWithDebounce {
            getAction?.apply {
                onEndSearch()
            }
        }

        binding.clearTxtSearch.clickWithDebounce {
            getAction?.apply {
                onClearSearchClick()
            }
        }

        binding.refreshBtn.clickWithDebounce {
            getAction?.onRefreshClick()
            getAction?.updateHeaderFont(isUpdate = true)
        }

        binding.poiVisible.clickWithDebounce {
            getAction?.apply {
                onPoisVisibilityChanged()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        binding.poiHidden.clickWithDebounce {
            getAction?.apply {
                onPoisVisibilityChanged()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        binding.autoFocusVisible.clickWithDebounce {
            getAction?.apply {
                onSetAutoFocusToClosestVehicle()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        binding.autoFocusHidden.clickWithDebounce {
            getAction?.apply {
                onSetAutoFocusToClosestVehicle()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        // Geofence buttons leave the ignition and geofence selections as they are, unlike most of
        // the other buttons here.
        binding.geofenceExternal.clickWithDebounce {
            getAction?.apply {
                onGeofenceExternalClick()
                onToggleVehicleCategory()
            }
        }

        binding.geofenceInternal.clickWithDebounce {
            getAction?.apply {
                onGeofenceInternalClick()
                onToggleVehicleCategory()
            }
        }

        binding.settings.clickWithDebounce {
            getAction?.apply {
                onSettingsClick()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        binding.register.clickWithDebounce {
            getAction?.apply {
                onRegisterClick()
                batchModifyFilterVM {
                    setSelectedIgnStatusForceDeselect()
                    setGeofenceForceDeselect()
                }
            }
        }

        getMHomeViewModel().serviceScope._livevision.mutableVisibilityWithStarted(
            viewLifecycleOwner,
            binding.liveVisionFab,
        )

        binding.liveVisionFab.callback = { getAction?.onSearchVehicleByVoiceClick() }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts on each start and is cancelled on stop, so nothing is collected
            // while the view is in the background.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeLifecycleState<Unit>(this)
            }
        }

        /**
         * Observes LiveData, SharedFlow from ViewModel
         */
        getMHomeViewModel().let { mHomeViewModel ->
            u3.a(this, mHomeViewModel.vehicleScope.mAllVehicles) { result ->
                getMHomeViewModel().apply {
                    // Results without data are ignored, so the map keeps the last vehicle list.
                    result.data?.let {
                        vehicleScope.setSupportRecentVehicle(it)
                        setVehicleListInMap(it)
                    }
                }
            }

            u3.a(this, mHomeViewModel.mMapTiles) { mapTiles ->
                getMHomeViewModel().vehicleScope.mHomeView?.styleWith(
                    mapTiles = mapTiles,
                    loadTrafficLayer = { trafficLayer ->
                        val mMap = getMHomeViewModel().vehicleScope.mHomeView?.getMapInstance()
                        if(mMap!=null) {
                            // The traffic layer is applied only when a map instance exists. Its
                            // zoom, URL and control settings are taken from the layer itself.
                            trafficLayer?.setGoogleMap(
                                map = mMap,
                                maxZoomLevel = trafficLayer.maxZoomLevel,
                                minZoomLevel = trafficLayer.minZoomLevel,
                                trafficBaseUrl = trafficLayer.trafficBaseUrl,
                                textPlacementZoomMin = trafficLayer.textPlacementZoomMin,
                                textPlacementMaxZoom = trafficLayer.textPlacementMaxZoom,
                                trafficTileUiUrl = trafficLayer.trafficTileUiUrl,
                                showZoomControls = trafficLayer.showZoomControls
                            )
                        }
                    }
                )
            }

            u3.a(this, mHomeViewModel.chosenVehicle) {
                // A non-empty choice hides the status card and clears the search text before the
                // vehicle filter is applied below.
                if (it.isNotEmpty()) {
                    binding.cvStatus.gone()
                    binding.etSearch.text?.clear()
                    getMHomeViewModel().updateUIState(0, StringUtils.STR_LIST_SEARCH)
                    // Runs in the view's lifecycle scope, so this work is dropped if the view is
                    // destroyed first.
                    viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                        bVM {
                            setIsAutoFocusEnabled(false)
                        }

                        binding.ivAutoFocusVisible.show()
                        binding.ivAutoFocusHidden.gone()
                        // With an empty search field the vehicle filter is applied directly.
                        // Otherwise the search watcher is detached first, so clearing the field
                        // does not start a debounced search through it.
                        binding.etSearch.text.isNullOrEmpty().yes {
                            filterVM {
                                setFilterVehicle(
                                    listOf(it),
                                )
                            }
                            filterLocalResultsWithVehicleFilter(listOf(it))
                        }.otherWise {
                            // The watcher is attached again only when `searchVehicle` reports
                            // Success. Until then, typing in the field does not run `filterVM`.
                            binding.etSearch.removeTextChangedListener(
                                searchTextWatcher,
                            )
                            filterVM {
                                setFilterVehicle(
                                    listOf(it),
                                )
                            }
                            filterLocalResultsWithVehicleFilter(listOf(it))
                            clearSearchAndHideSearchEditText()
                        }
                    }
                } else {
                    // An empty choice clears the selected units and re-filters with an empty
                    // vehicle list.
                    filterVM { setSelectedUnits(arrayListOf()) }
                    filterLocalResultsWithVehicleFilter(arrayListOf())
                }
            }

            u3.a(this, mHomeViewModel.autoFocus) {
                when (it) {
                    // 0 shows the "visible" auto-focus controls and turns auto-focus off on the
                    // map. Any other value shows the "hidden" controls and leaves the map as it
                    // is.
                    0 -> {
                        binding.autoFocusVisible.show()
                        binding.ivAutoFocusVisible.show()
                        binding.autoFocusHidden.gone()
                        binding.ivAutoFocusHidden.gone()
                        getMHomeViewModel().vehicleScope.mHomeView?.deactivateAutoFocus()
                    }

                    else -> {
                        binding.autoFocusVisible.gone()
                        binding.ivAutoFocusVisible.gone()
                        binding.autoFocusHidden.show()
                        binding.ivAutoFocusHidden.show()
                    }
                }
            }

            u3.a(this, mHomeViewModel.mLogOut) {
                getMHomeViewModel().serviceScope.setFabMenuState(HomeFabMenuState.CLOSED)
            }

            u3.a(this, mHomeViewModel.mLoginModel) { }

            u3.a(this, mHomeViewModel.paymentDetails) {
                when (it) {
                    is DataState.Success -> {
                        // Anything other than `true`, including null, is logged as a failure.
                        when(it.getOrNull()?.committedValue){
                            true ->{
                                context.makeToast("payment done")
                            }
                            else->{
                                printE("payment failed -  ${it.getOrNull()?.committedValue}")
                            }
                        }
                    }

                    is DataState.Loading -> {}

                    is DataState.Failed -> {
                        it.throwable?.printStackTrace()
                    }
                }
            }

            u3.a(this, mHomeViewModel.showGuids) {
                // The comparison to `true` also covers null, which shows no guide.
                if (it == true) {
                    (requireActivity() as BaseActivity).showGuide()
                }
            }

            u3.a(this, mHomeViewModel.userFeedbackVM) {
                makeToast(it.message?.toString())
            }

            u3.a(this, mHomeViewModel.showAutoRefreshWarning) { shouldShow ->
                val isSpoofingDialogShowing = binding.root.findViewWithTag<View>("SpoofingDialog") != null
                // `shouldShow == true` also treats null as "do not show".
                if (shouldShow == true && !isSpoofingDialogShowing) {
                    getAction?.showAutoRefreshWarningDialog()
                }
            }

            u3.a(this, mHomeViewModel.searchVehicle) {
                when (it) {
                    is DataState.Success -> {
                        filterVM(
                            searchTerm = binding.etSearch.text?.toString().orEmpty(),
                        )
                        // Re-attaches the watcher that was removed when a vehicle was chosen. It
                        // always pairs with that earlier detach.
                        binding.etSearch.addTextChangedListener(
                            searchTextWatcher,
                        )
                    }
                    is DataState.Loading -> {}
                    is DataState.Failed ->
                        context.makeToast(it.message)
                }
            }
        }

        getMHomeViewModel().action.observe(viewLifecycleOwner) {
            getHomeView()?.styleWithDefaultZoom()
        }
        getMHomeViewModel().startProgressAnimation.observe(viewLifecycleOwner) {
            setProgressAnimation(
                progressBar = binding.progressBar,
                subProgressBar = binding.subProgressBar,
                pulsatingFab = binding.refreshBtn,
                mutliplier = it.second,
                progressColor =
                    when (it.first) {
                        // `first` selects the colour: 1 gives red, and 0 or any other value gives
                        // blue. `second` is the multiplier.
                        0 -> ContextCompat.getColor(binding.root.context, R.color.colorStandardBlue)
                        1 -> ContextCompat.getColor(binding.root.context, R.color.colorRedBtn)
                        else -> ContextCompat.getColor(binding.root.context, R.color.colorStandardBlue)
                    },
                progressCompleteColor =
                    when (it.first) {
                        0 -> ContextCompat.getColor(binding.root.context, R.color.colorStandardBlue)
                        1 -> ContextCompat.getColor(binding.root.context, R.color.colorRedBtn)
                        else -> ContextCompat.getColor(binding.root.context, R.color.colorStandardBlue)
                    },
                fabIcon = if (it.second == 0) realTime() else standByMode(),
            )
        }
        getMHomeViewModel().resetRefreshBtn.observe(viewLifecycleOwner) {
            resetRefreshButton(
                progressBar = binding.progressBar,
                subProgressBar = binding.subProgressBar,
                pulsatingFab = binding.refreshBtn,
                fabIcon =
                    when (it) {
                        // Same rule as the progress animation: 0 gives real-time, and anything
                        // else gives stand-by.
                        0 -> realTime()
                        else -> standByMode()
                    },
            )
        }
        getMHomeViewModel().startRefreshBtnAnimation.observe(
            viewLifecycleOwner,
        ) {
            startRefreshBtnAnimation(
                pulsatingFab = binding.refreshBtn,
                it,
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            getMHomeViewModel().serviceScope.featuresState
                .collectLatest { features ->
                    features follows {
                        // POIs
                        binding.poiVisible.isVisible = poiVisibleFeature
                        binding.poiHidden.isVisible = poiHiddenFeature
                        // The icon views copy their button's visibility, so they must be assigned
                        // after the buttons above.
                        binding.ivPoiVisible.isVisible = binding.poiVisible.isVisible
                        binding.ivPoiHidden.isVisible = binding.poiHidden.isVisible

                        binding.autoFocusVisible.isVisible = autoFocusVisibleFeature
                        binding.autoFocusHidden.isVisible = autoFocusHiddenFeature
                        binding.ivAutoFocusVisible.isVisible = binding.autoFocusVisible.isVisible
                        binding.ivAutoFocusHidden.isVisible = binding.autoFocusHidden.isVisible

                        // Ignition status
                        binding.ignOn.isVisible = ignOnFeature
                        binding.ignOff.isVisible = ignOffFeature
                        binding.idle.isVisible = idleFeature
                        binding.noSignals.isVisible = noSignalFeature

                        binding.ivSignalIgnitionStatus.isVisible = ignStatusVisibleFeature

                        // Geofence
                        binding.geofenceExternal.isVisible = geofenceExternalFeature
                        binding.geofenceInternal.isVisible = geofenceInternalFeature
                        binding.ivGeofenceExternalStatus.isVisible = geofenceStatusVisibleFeature
                        // The internal geofence icon follows the external one. Both are driven by
                        // `geofenceStatusVisibleFeature`.
                        binding.ivGeofenceInternalStatus.isVisible = binding.ivGeofenceExternalStatus.isVisible

                        // The left header icon is hidden only when both the POI and the
                        // geofence-status features equal their visible constants. Otherwise it is
                        // shown.
                        doIfTrueElseIt(
                            value = (poiVisibleFeature == POI_VISIBLE && geofenceStatusVisibleFeature == GEOFENCE_VISIBLE),
                            block = { binding.ivLeftHeader.gone() },
                            elseBlock = { binding.ivLeftHeader.show() },
                        )
                    }
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            getMHomeViewModel().vehicleScope.txtActiveVehicles
                .collectLatest { txtActiveVehicles ->
                    binding.txtActiveVehicles.text = txtActiveVehicles
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            getMHomeViewModel().showGeoFences.collectLatest {
                // `first` controls the background and icon, and `second` controls the info layout,
                // independently.
                binding.GeoFenceBgImageView.isVisible = it.first
                binding.IconImageView.isVisible = it.first
                binding.BasicInfoLayout.isVisible = it.second
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            getMHomeViewModel().showPoi.collectLatest {
                // The POI panel is shown only when the marker has non-empty text and the flag is
                // true. A true flag with no marker text still hides it.
                doIfTrueElseIt(
                    value = (binding.poiMarkerData.value?.itemText.isNotNullOrEmpty() && it),
                    block = {
                        binding.PoiBgImageView.show()
                        binding.PoiConstraintLayout.show()
                    },
                    elseBlock = {
                        binding.PoiBgImageView.gone()
                        binding.PoiConstraintLayout.gone()
                    },
                )
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            getMHomeViewModel().uiState.collectLatest {
                // When the else path is taken the collector returns early, leaving the search
                // views untouched for this emission.
                it.assertNotIsSame(triggerElseByDefault = { return@collectLatest }) {
                    binding.TextSearchConstraintLayout.gone()
                    binding.clearTxtSearch.gone()
                    binding.ivClearTxtSearch.gone()
                    binding.divide.gone()
                    binding.etSearch.text?.clear()
                    // A focused field keeps its current background. Only an unfocused field gets
                    // the stroke drawable.
                    if (!binding.etSearch.hasFocus()) {
                        binding.etSearch.setBackgroundResource(
                            R.drawable.drawable_search_edittext_field_stroke,
                        )
                    }
                }
            }
        }

        viewLifecycleOwner.launchWithStarted {
            observeLiveDataWithLifecycle(this)
        }

        viewLifecycleOwner.launchWithStarted {
            observeAutoRefreshFlowWithLifecycle(this)
        }

        binding.chipGroup.setOnCheckedStateChangeListener { _, _ ->
            getAction?.onToggleVehicleCategory()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            getMHomeViewModel().fabMenuState.collectLatest { newState ->
                when (newState) {
                    is HomeFabMenuState.CLOSED -> {
                        // The closed state must also set the closed-icon colour, because opened
                        // and closed colours are set separately.
                        binding.fab.isOpened = false
                        binding.fab.setMainFabClosedIconColor(
                            ContextCompat.getColor(binding.root.context, R.color.colorRedBtn)
                        )
                    }

                    HomeFabMenuState.OPENED -> {
                        binding.fab.isOpened = true
                        binding.fab.setMainFabOpenedIconColor(
                            ContextCompat.getColor(binding.root.context, R.color.colorRedBtn)
                        )
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            getMHomeViewModel().vehicleScope.filterVehicle.collectLatest { filterVehicle ->
                filterVehicle.assertNotIsSame(triggerElseByDefault = { return@collectLatest }) {
                    // Any handled change to the vehicle filter closes the FAB menu.
                    binding.fab.isOpened = false
                }
            }
        }

        // Search input is handled with a 200 ms debounce
        val etSearch = binding.etSearch
        // Debounced by 200 ms. For example, typing "abc" within 200 ms produces one `filterVM`
        // call with "abc", 200 ms after the last key.
        val debounceTextWatcher = DebounceTextWatcher(etSearch, 200L) { searchTerm ->
            filterVM(searchTerm = searchTerm.toString())
        }
        etSearch.addTextChangedListener(debounceTextWatcher)
        // Kept in a field so the same watcher instance can be detached and re-attached later. A
        // new instance would leave the old one attached.
        searchTextWatcher = debounceTextWatcher

        viewLifecycleOwner.launchWithStarted {
            enableAutoFocusInputListener()
        }

        /**
         * Search visible count
         */

        getMHomeViewModel().txtSearchCount.mutableTextWithStarted(viewLifecycleOwner, binding.txtSearchCount)

        getMHomeViewModel().txtSearchCountVisibility.mutableVisibilityWithStarted(
            viewLifecycleOwner,
            binding.txtSearchCount,
        )

        viewLifecycleOwner.launchWithStarted {
            observeSearchResultsWithLifecycle(this)
        }

        getMHomeViewModel().listSearchVisibility.mutableInvisibilityWithStarted(
            viewLifecycleOwner,
            binding.listSearch,
        )

        getMHomeViewModel().txtEndSearchVisibility.mutableVisibilityWithStarted(
            viewLifecycleOwner,
            binding.txtEndSearch,
        )

        viewLifecycleOwner.lifecycleScope.launch {
            getMHomeViewModel().serviceScope._protector.collectLatest { remoteConfig ->
                remoteConfig follows { }
            }
        }
    }
}
