/*
 * Loads the list of value-added features from the home repository once per view model and
 * publishes it in two ways: as one StateFlow per feature kind, and as a FeaturesResult holding the
 * service and top-service items the home screen shows. loadAllFeatures starts a single IO
 * coroutine that fetches through HomeRepository and passes the list to
 * onRetrieveAllFeaturesSuccess. It then clears its entry from the mandatoryBGReq map, which
 * HomeViewModel shares with this class. A failure becomes an ErrorState whose retry action calls
 * loadAllFeatures again.
 */
package com.syleno.enduser.ui.screens.home.homeviewmodel_scopes

import androidx.lifecycle.viewModelScope

import com.syleno.enduser.data.service.ServiceItem
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.repository.HomeRepository
import com.syleno.enduser.repository.definitions.ErrorState
import com.syleno.enduser.repository.definitions.ErrorType
import com.syleno.enduser.repository.definitions.FeaturesLoading
import com.syleno.enduser.repository.definitions.FeaturesResult
import com.syleno.enduser.repository.definitions.FeaturesSuccess
import com.syleno.enduser.ui.screens.home.HomeViewModel

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HomeViewModelServiceScope(
    private val homeViewModel: HomeViewModel,
    private val mHomeRepository: HomeRepository,
    private val mandatoryBGReq: MutableMap<String, HomeViewModel.OneOffReqRetries>
) {
    /**
     * Each flow starts with a default instance of its feature and keeps it until a fetched list
     * contains that kind. A later fetch without that kind leaves the old value in place.
     */
    val _protector = MutableStateFlow<VasFeature>(VasFeature.Protector())
    val _carWatch = MutableStateFlow<VasFeature>(VasFeature.Carwatch())
    val _immobilise = MutableStateFlow<VasFeature>(VasFeature.StartPrevent())
    val _tires = MutableStateFlow<VasFeature>(VasFeature.Tires())
    val _insurance = MutableStateFlow<VasFeature>(VasFeature.Insurance())
    val _boomerang = MutableStateFlow<VasFeature>(VasFeature.NFC())

    val _buynSell = MutableStateFlow<VasFeature>(VasFeature.BuyNSell())

    val _livevision = MutableStateFlow<VasFeature>(VasFeature.LiveVision())
    val _visionEvents = MutableStateFlow<VasFeature>(VasFeature.VisionEvents())

    val _costs = MutableStateFlow<VasFeature>(VasFeature.Costs())
    val _alerts = MutableStateFlow<VasFeature>(VasFeature.Alerts())

    val _driverSafetyChallenge = MutableStateFlow<VasFeature>(VasFeature.DriverSafetyChallenge())

    /**
     * Starts as FeaturesLoading. Once it holds FeaturesSuccess, later loadAllFeatures calls return
     * at once.
     */
    private val _featuresState = MutableStateFlow<FeaturesResult>(FeaturesLoading())
    val featuresState: StateFlow<FeaturesResult> = _featuresState

    /**
     * Copied into every ServiceItem built, so it has to be set before the fetch finishes to appear
     * in the items.
     */
    var buyAndSellUrl: String? = null

    // Splits the features into services and top services
    private fun onRetrieveAllFeaturesSuccess(vasFeatureList: List<VasFeature>?) {
        val topServices = mutableListOf<VasFeature>()

        val services = mutableListOf<VasFeature>()
        // A null list leaves both lists empty, so the state still becomes FeaturesSuccess with no
        // items. If a kind appears twice, both copies go into its list and the flow keeps the
        // later one.
        vasFeatureList?.forEach { vasFeature ->
            when (vasFeature) {
                is VasFeature.Protector -> {
                    services.add(vasFeature)
                    _protector.value = vasFeature
                }

                is VasFeature.Carwatch -> {
                    services.add(vasFeature)
                    _carWatch.value = vasFeature
                }

                is VasFeature.StartPrevent -> {
                    services.add(vasFeature)
                    _immobilise.value = vasFeature
                }

                is VasFeature.Tires -> {
                    topServices.add(vasFeature)
                    _tires.value = vasFeature
                }

                is VasFeature.Insurance -> {
                    topServices.add(vasFeature)
                    _insurance.value = vasFeature
                }

                is VasFeature.NFC -> {
                    // NFC, VisionEvents, Costs, Alerts and DriverSafetyChallenge only update their
                    // own flows and never become items.
                    _boomerang.value = vasFeature
                }

                is VasFeature.BuyNSell -> {
                    topServices.add(vasFeature)
                    _buynSell.value = vasFeature
                }

                is VasFeature.LogBook -> {
                    // LogBook becomes a top service but has no flow of its own.
                    topServices.add(vasFeature)
                }

                is VasFeature.LiveVision -> {
                    services.add(vasFeature)
                    _livevision.value = vasFeature
                }

                is VasFeature.VisionEvents -> {
                    _visionEvents.value = vasFeature
                }

                is VasFeature.Costs -> {
                    _costs.value = vasFeature
                }

                is VasFeature.Alerts -> {
                    _alerts.value = vasFeature
                }

                is VasFeature.DriverSafetyChallenge -> {
                    _driverSafetyChallenge.value = vasFeature
                }
            }
        }

        // An item is kept only if the feature is available and has an enabled drawable; for
        // example, an available Protector with a null enabledDrawable is dropped.
        val csServices = services.filter { it.isAvailable }.mapNotNull {
                it.enabledDrawable?.let { drawable ->
                    ServiceItem(
                        title = it.UITextRepresentation,
                        iconDrawableId = drawable,
                        serviceType = it,
                        iconDisabledDrawableId = it.disabledDrawable,
                        buyAndSellUrl = buyAndSellUrl
                    )
                }
            }

        // Same rule as for services, written as an explicit check: available Tires with a drawable
        // yields one item, while unavailable Insurance yields none.
        val csTopServices = topServices.mapNotNull {
            val enabledName = it.enabledDrawable
            if (it.isAvailable && enabledName != null) {
                ServiceItem(title = it.UITextRepresentation,
                    iconDrawableId = enabledName,
                    serviceType = it,
                    iconDisabledDrawableId = it.disabledDrawable,
                    buyAndSellUrl = buyAndSellUrl
                )
            } else {
                null
            }
        }

        _featuresState.value = FeaturesSuccess(Services(topServices = csTopServices, services = csServices))
    }













    /**
     * Kept so that a later call can see whether a fetch is still running.
     */
    var fetchFeatureJob: Job? = null

    fun loadAllFeatures() {
        // A running fetch blocks a new one, so repeated calls do not start parallel requests.
        if (fetchFeatureJob != null && fetchFeatureJob?.isActive == true) {
            return
        }

        // Check if the features are already loaded
        if (featuresState.value is FeaturesSuccess) {
            return
        }

        // The handler receives failures thrown by the fetch or by the processing. Cancellation,
        // such as when the view model scope ends, is filtered out and not shown as an error.
        fetchFeatureJob = homeViewModel.viewModelScope.launch(
            Dispatchers.IO +
                    CoroutineExceptionHandler { _, exception ->
                        if (exception !is CancellationException) { // Filter out cancellation errors
                            // The error state carries the exception, the NETWORK type and a retry
                            // lambda. Retrying can start a new fetch because the failed job is no
                            // longer active and the state is not FeaturesSuccess.
                            homeViewModel.viewModelScope.launch(Dispatchers.IO) {
                                _featuresState.value =
                                    ErrorState(exception, payload = null, ErrorType.NETWORK) {
                                        loadAllFeatures()
                                    }
                            }
                        }
                    },
        ) {
            // Go back to 'Loading' when the last result held no services at all
            val currentState = featuresState.value

            if (currentState is FeaturesSuccess &&
                (currentState.data?.services.isNullOrEmpty() &&
                        currentState.data?.topServices.isNullOrEmpty())
            ) {
                _featuresState.value = FeaturesLoading()
            }

            val featuresList = mHomeRepository.getAllFeatures()

            onRetrieveAllFeaturesSuccess(featuresList)

            // Only reached after a successful fetch and processing, so after a failure the entry
            // stays in the shared map.
            mandatoryBGReq.remove("profile_features_get_all")
        }
    }
}
