/*
 * Backs the home map screen by exposing its UI state as StateFlow and LiveData, and by starting a
 * chain of background loads when it is created: fleet list, features, marketing campaigns,
 * geofences, POIs, the FCM token, push topics and counts. Search text flows from searchText
 * through searchTextObserver into searchVehicle, which publishes matching fleet units and groups.
 * Requests named in mandatoryBGReq can be rerun by checkMandatoryBGReq, and timeouts or server
 * errors queue their error handling on oneOffReqsRetry. Much of the work is delegated to helper
 * objects (dailyTrip, serviceScope, vehicleScope) that receive this view model or its
 * repositories. Most network calls follow one shape: a public method launches a private suspend
 * wrapper, which launches a child with its own exception handler and joins it.
 */
package com.syleno.enduser.ui.screens.home

import android.app.Application
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.R
import com.syleno.enduser.app.common.dependencyinjection.application.service.network.InternalException
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.common.matchesGroupName
import com.syleno.enduser.common.matchesSearchText
import com.syleno.enduser.data.fleet.FleetList
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.network.apimodel.VehicleDetailsFetch
import com.syleno.enduser.network.apimodel.login.PaymentDetails
import com.syleno.enduser.network.apimodel.login.services.ShouldLogout
import com.syleno.enduser.notification.AppNotificationManager
import com.syleno.enduser.notification.topics.TopicRegistry
import com.syleno.enduser.persistency.database.entities.marketing.MarketingCampaignEntity
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.remote_config.RemoteConfig
import com.syleno.enduser.repository.ActivityFeedRepository
import com.syleno.enduser.repository.AlertsRepository
import com.syleno.enduser.repository.CountryRepository
import com.syleno.enduser.repository.FleetListRepository
import com.syleno.enduser.repository.FleetListRepositoryImpl
import com.syleno.enduser.network.ApiCallHelper
import com.syleno.enduser.repository.GeoRepository
import com.syleno.enduser.repository.GeoRepositoryImpl
import com.syleno.enduser.repository.HomeRepository
import com.syleno.enduser.repository.MarketingRepository
import com.syleno.enduser.repository.ServicesRepository
import com.syleno.enduser.repository.SurveyRepository
import com.syleno.enduser.repository.TripsRepository
import com.syleno.enduser.repository.services.ProtectorRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.ui.screens.home.adapters.HomeVehicleSearchViewItem
import com.syleno.enduser.ui.screens.home.bottom_menu.BottomSheetDetailsVM
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.HomeViewModelAlertandFeedScoping
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.HomeViewModelDailyTrip
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.HomeViewModelServiceScope
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.HomeViewModelVehicleOnMapScope
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.UpdateDialog
import com.syleno.enduser.ui.screens.home.view_models_controlers.UserFeedbackVM
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.campaignDoNotShowAgain
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.checkAppVersionUpdateExt
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.fetchMarketingCampaign
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.requestUserFeedbackExt
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.resetUserFeedbackVMExt
import com.syleno.enduser.ui.screens.home.homeviewmodel_scopes.setMarketingCampaignSeen
import com.google.android.gms.internal.mlkit_vision_barcode.D7
import com.google.android.gms.internal.mlkit_vision_common.O3
import com.google.android.gms.internal.mlkit_vision_common.r3
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import ct.uicomponents.customview.FuelIndicatorState
import ct.uicomponents.customview.SpeedIndicatorState
import ct.utils.SingleLiveEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import com.syleno.enduser.ui.components.views.maps.MapConstants
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Hilt-injected view model whose property initializers and init block run in declaration order, so
 * helpers built with this instance see only the fields declared above them.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    val mApplication: Application,
    val geoRepository: GeoRepository,
    val servicesRepository: ServicesRepository,
    val mSurveyRepository: SurveyRepository,
    val mProtectorRepository: ProtectorRepository,
    val mAlertsRepository: AlertsRepository,
    val mActivityFeedRepository: ActivityFeedRepository,
    val mHomeRepository: HomeRepository,
    val marketingRepository: MarketingRepository,
    val preferencesManager: PreferencesManager,
    val remoteConfig: RemoteConfig,
    val countryRepository: CountryRepository,
    val appNotificationManager: AppNotificationManager,
    val mFleetListRepository: FleetListRepository,
    val vehicleScope: HomeViewModelVehicleOnMapScope,
    mTripsRepository: TripsRepository
) : BaseViewModel() {

    /**
     * Alias of viewModelScope, so coroutines launched through it are cancelled when the view model
     * is cleared; checkAppVersionUpdate is the one launch that uses a separate scope.
     */
    val scope: CoroutineScope = viewModelScope

    /**
     * These search flags are written by searchVehicle, and txtEndSearchVisibility is also cleared
     * by endGroupSearch.
     */
    val txtSearchCountVisibility = MutableStateFlow<Boolean>(false)

    val txtSearchCount = MutableStateFlow<String>("0")

    val txtEndSearchVisibility = MutableStateFlow<Boolean>(false)

    val listSearchVisibility = MutableStateFlow<Boolean>(false)

    /**
     * Snapshot taken once at construction; later changes to DataHelper's fleet type are not
     * reflected here unless the field is reassigned.
     */
    var currentFleetType: DataHelper.FleetType = DataHelper.instance.currentFleetType.value

    val _fabMenuState = MutableStateFlow(true)
    val fabMenuState: StateFlow<Boolean> = _fabMenuState

    val showVehicleFilter = MutableStateFlow<Boolean>(false)
    val _resetBtnState = MutableStateFlow<Boolean>(false)
    val _tripBtnState = MutableStateFlow<Boolean>(false)

    val property = MutableLiveData(true)
    /**
     * isLoggedIn is read from preferences only once, when the view model is built.
     */
    val uiState = MutableStateFlow(UIState(isLoggedIn = preferencesManager.isLoggedIn))
    val _detailVehicleProgressVisibility = MutableStateFlow<Boolean>(false)
    val detailVehicleProgressVisibility: MutableStateFlow<Boolean> = _detailVehicleProgressVisibility

    val searchText = MutableStateFlow("")

    /**
     * Only the pair's first element is read by setVehicleDetails; a null pair or a null unit makes
     * it return without changes.
     */
    val chosenVehicle = MutableLiveData<Pair<FleetUnit?, Any?>?>(null)
    val serviceType = MutableLiveData<Any?>()
    val autoFocus = MutableLiveData(false)

    val resetRefreshBtn = MutableLiveData<Any?>()
    val startRefreshBtnAnimation = MutableLiveData<Any?>()
    val startProgressAnimation = MutableLiveData<Any?>()
    val isFleetReady = MutableStateFlow(false)
    val openDrawLayout = MutableLiveData(false)

    val openVehicleDetails = MutableLiveData<Boolean>(false)
    val openMapTiles = MutableLiveData(false)
    val mMapTiles = MutableLiveData(preferencesManager.getMapTiles())
    var mLoginModel = MutableLiveData<com.syleno.enduser.network.apimodel.login.LoginModel?>()
    val mLogOut = MutableLiveData(false)
    val showGuids = MutableLiveData<Any?>()
    val showGeoFences = MutableStateFlow(false)
    val showPoi = MutableStateFlow(false)

    val _vehicleDetailsFetch = MutableStateFlow<Pair<Long?, List<VehicleDetailsFetch>>?>(null)
    val vehicleDetailsFetch: StateFlow<Pair<Long?, List<VehicleDetailsFetch>>?> = _vehicleDetailsFetch

    private val _showUpdateDialog = MutableLiveData<UpdateDialog?>()
    val showUpdateDialog: LiveData<UpdateDialog?> = _showUpdateDialog

    private val _paymentDetails = SingleLiveEvent<PaymentDetails>()
    val paymentDetails: LiveData<PaymentDetails> = _paymentDetails

    private val _searchVehicle = MutableLiveData<List<Any?>?>()
    val searchVehicle: LiveData<List<Any?>?> = _searchVehicle

    /**
     * Starts with no unit and is replaced with a new instance by setVehicleDetails each time a
     * vehicle is chosen; setVehicleSpeed reads the current instance.
     */
    private val _bottomSheetDetailsVM = MutableStateFlow(BottomSheetDetailsVM(mApplication, preferencesManager, null))
    val bottomSheetDetailsVM: StateFlow<BottomSheetDetailsVM> = _bottomSheetDetailsVM

    private val _speedIndicatorState = MutableStateFlow<SpeedIndicatorState>(SpeedIndicatorState())
    val speedIndicatorState: StateFlow<SpeedIndicatorState> = _speedIndicatorState

    val _fuelIndicatorState =
        MutableStateFlow<FuelIndicatorState>(FuelIndicatorState())
    val fuelIndicatorState: StateFlow<FuelIndicatorState> = _fuelIndicatorState

    /**
     * Stored so that checkMandatoryBGReq can skip a geofence or POI request that is still running
     * instead of starting a second one.
     */
    private var fetchGeofencesJob: Job? = null
    private var fetchHappyButtonJob: Job? = null
    private var fetchPoiJob: Job? = null

    var oldBottomSheetDetailsUnitID: Long? = null

    /**
     * Last auto-refresh setting the observer saw, used to detect a switch from enabled to
     * disabled.
     */
    private var oldAutoRefresh = preferencesManager.isAutoRefreshEnabled()
    /**
     * On false it stops both animations; on true it starts the refresh button animation and hides
     * the warning. The warning is then shown only on a change to disabled: with an old value of
     * true and a stored value of false, the warning is set to true and oldAutoRefresh becomes
     * false, so a repeat false does not re-trigger it.
     */
    private val autoRefreshObserver = androidx.lifecycle.Observer<Boolean> {
        if (!it) {
            startProgressAnimation.value = false
            startRefreshBtnAnimation.value = false
        } else {
            startRefreshBtnAnimation.value = true
            _showAutoRefreshWarning.value = false
        }

        if ((oldAutoRefresh != preferencesManager.isAutoRefreshEnabled()) && !preferencesManager.isAutoRefreshEnabled()) {
            _showAutoRefreshWarning.value = true
        }

        oldAutoRefresh = preferencesManager.isAutoRefreshEnabled()
    }
    /**
     * Receives this view model while it is still being constructed, so its constructor must not
     * rely on fields declared below this line.
     */
    val dailyTrip = HomeViewModelDailyTrip(
        viewModel = this,
        mTripsRepository = mTripsRepository,
        mApplication = mApplication,
        preferencesManager = preferencesManager,
    )
    val mAlertandFeedScoping: HomeViewModelAlertandFeedScoping =
        HomeViewModelAlertandFeedScoping(preferencesManager)

    private val _phoneLocation = MutableStateFlow<Location?>(null)
    val phoneLocation: StateFlow<Location?> = _phoneLocation

    /**
     * Filled through postValue by setClientTripLimit, so it can be set from any thread.
     */
    val mClientTripList = MutableLiveData<Int?>()

    /**
     * Runs searchVehicle for each value searchText emits; because searchText is a StateFlow,
     * consecutive equal texts are emitted only once.
     */
    private val searchTextObserver = object :
        kotlinx.coroutines.flow.FlowCollector<String> {
        override suspend fun emit(value: String) {
            searchVehicle(value)
        }
    }

    /**
     * Declared before the init block, so it is already initialized when init registers
     * autoRefreshObserver, which writes to it.
     */
    private val _showAutoRefreshWarning = MutableLiveData(false)
    val showAutoRefreshWarning: LiveData<Boolean> = _showAutoRefreshWarning

    /**
     * Insertion-ordered map of background requests still owed; checkMandatoryBGReq visits keys in
     * this order, a successful geofence fetch removes its own entry, and count starts at 0 and
     * grows by one for each manual rerun. The lambdas read serviceScope only when invoked, so its
     * later declaration is fine.
     */
    val mandatoryBGReq = linkedMapOf(
        "profile_features_get_all" to OneOffReqRetries(
            ID = "profile_features_get_all",
            count = 0,
            requestBlock = { serviceScope.loadAllFeatures() }),
        "get_geofences" to OneOffReqRetries(
            ID = "get_geofences",
            count = 0,
            requestBlock = { fetchGeoFences() }),
        "get_pois" to OneOffReqRetries(
            ID = "get_pois",
            count = 0,
            requestBlock = { fetchPois() }),
        "get_marketing_campaigns" to OneOffReqRetries(
            ID = "get_marketing_campaigns",
            count = 0,
            requestBlock = { getMarketingCampaigns() })
    )

    /**
     * Created without replay or buffer, so emit suspends until the collector started in init takes
     * the pair; the collector runs only the pair's lambda and ignores the ID.
     */
    private val oneOffReqsRetry = MutableSharedFlow<Pair<String, () -> Unit>>()

    /**
     * Shares the same mandatoryBGReq map instance, so entries it changes are seen by
     * checkMandatoryBGReq here.
     */
    val serviceScope: HomeViewModelServiceScope = HomeViewModelServiceScope(this, mHomeRepository, mandatoryBGReq)

    private val _userFeedbackVM = SingleLiveEvent<UserFeedbackVM>()
    val userFeedbackVM: LiveData<UserFeedbackVM> = _userFeedbackVM

    private val _shouldLogout = MutableLiveData<ShouldLogout?>()
    val shouldLogout: LiveData<ShouldLogout?> = _shouldLogout

    /**
     * Time in milliseconds of the last launched countries update, 0 until the first one; used by
     * updateCountriesData to space out repeat requests.
     */
    private var lastCountriesUpdateCheck: Long = 0

    private val _action = SingleLiveEvent<Action?>()
    val action: LiveData<Action?> = _action

    init {
        // Runs each queued error block from oneOffReqHandleConnError as it arrives.
        scope.launch {
            oneOffReqsRetry.collect {
                it.second.invoke()
            }
        }
        // collectLatest cancels handling of an older filter when a newer one arrives, and only
        // non-idle action types reach filterOnEnter, with the filter ID as the pair's first
        // element.
        scope.launch {
            vehicleScope.filterVehicle.collectLatest {
                if (!it.second.isIdle()) {
                    dailyTrip.filterOnEnter(it.first)
                }
            }
        }
        scope.launch {
            searchText.collect(searchTextObserver)
        }
        dailyTrip.dailyTripViewModelInit()
        // Most steps here only launch their own coroutines and return, so the short delays space
        // out the launches without waiting for any request to finish.
        scope.launch {
            loadFleetListData()
            delay(10)
            serviceScope.loadAllFeatures()
            getMarketingCampaigns()
            delay(10)
            fetchGeoFences()
            fetchPois()
            updateFcmTokenServer()
            subscribePushTopic()
            delay(10)
            loadCounts()
        }
        preferencesManager.autoRefreshLiveData.observeForever(autoRefreshObserver)
        // Shows the warning at startup when auto refresh is already off, since the observer only
        // flags a change from on to off.
        if (!preferencesManager.isAutoRefreshEnabled()) {
            _showAutoRefreshWarning.value = true
        }
    }

    /**
     * Reads the cached logout state from preferences; a missing, blank or unparseable value falls
     * back to a default ShouldLogout(). A cached shouldLogout of true is published at once with no
     * request; otherwise a request runs only when forced or when canRequestCheckDisabled accepts
     * the stored check time.
     */
    fun checkShouldLogout(force: Boolean = false) {
        val storedJson = preferencesManager.sharedPreferences.getString("last_disabled_check", null)
        val storedValue: ShouldLogout? = if (storedJson != null) {
            try {
                if (storedJson.isNotBlank()) {
                    Gson().fromJson<ShouldLogout>(storedJson, object : TypeToken<ShouldLogout>() {}.type)
                } else {
                    null
                }
            } catch (e: JsonParseException) {
                r3.a(e)
                null
            } catch (e: IOException) {
                r3.a(e)
                null
            } catch (e: Exception) {
                r3.a(e)
                null
            }
        } else {
            null
        }
        val disabledApp = storedValue ?: ShouldLogout()

        when {
            disabledApp.shouldLogout == true -> {
                _shouldLogout.value = disabledApp
            }

            force || canRequestCheckDisabled(
                preferencesManager.sharedPreferences.getLong(
                    "last_disabled_check_time",
                    0L
                )
            ) -> {
                scope.launch {
                    checkShouldLogoutRequest()
                }
            }
        }
    }

    private fun canRequestCheckDisabled(lastDisabledCheckTime: Long): Boolean {
        return O3.a(300000L, lastDisabledCheckTime)
    }

    private suspend fun checkShouldLogoutRequest() {
    }

    private suspend fun deleteLastToken(token: String) {
    }

    /**
     * Runs on a new IO scope instead of viewModelScope, so the check is not cancelled when the
     * view model is cleared; force is passed on as shouldUpdateCachedResponse.
     */
    fun checkAppVersionUpdate(force: Boolean = false) {
        CoroutineScope(Dispatchers.IO).launch {
            checkAppVersionUpdateAction(force)
        }
    }

    private fun checkAppVersionUpdateAction(shouldUpdateCachedResponse: Boolean) {
        checkAppVersionUpdateExt(
            remoteConfig,
            preferencesManager,
            shouldUpdateCachedResponse,
            _showUpdateDialog
        )
    }

    /**
     * Reruns pending background requests: return@forEach skips a key whose job is still active,
     * otherwise the entry is replaced with count + 1 and its fetch is called directly. For
     * example, a pending "get_geofences" entry with count 0 becomes count 1 and geofences are
     * fetched again. "get_marketing_campaigns" has no branch, so this method never reruns it.
     */
    fun checkMandatoryBGReq() {
        mandatoryBGReq.keys.forEach {
            when (it) {
                "profile_features_get_all" -> {
                    if (serviceScope.fetchFeatureJob?.isActive == true) return@forEach
                    mandatoryBGReq[it] =
                        OneOffReqRetries(
                            ID = it,
                            count = (mandatoryBGReq[it]?.count ?: 0) + 1,
                            requestBlock = { serviceScope.loadAllFeatures() })
                    serviceScope.loadAllFeatures()
                }

                "get_geofences" -> {
                    if (fetchGeofencesJob?.isActive == true) return@forEach
                    mandatoryBGReq[it] =
                        OneOffReqRetries(
                            ID = it,
                            count = (mandatoryBGReq[it]?.count ?: 0) + 1,
                            requestBlock = { fetchGeoFences() })
                    fetchGeoFences()
                }

                "get_pois" -> {
                    if (fetchPoiJob?.isActive == true) return@forEach
                    mandatoryBGReq[it] =
                        OneOffReqRetries(
                            ID = it,
                            count = (mandatoryBGReq[it]?.count ?: 0) + 1,
                            requestBlock = { fetchPois() })
                    fetchPois()
                }
            }
        }
    }

    /**
     * Posted through a SingleLiveEvent, so each click is delivered as a single event.
     */
    fun clickDailyTrip(eventSource: EventViewSource) {
        _action.value = Action.ClickEvent(EventType.CLICK_DAILY_TRIP, eventSource)
    }

    /** Track all, on the home bottom sheet: the map shows every fleet unit, vehicles and assets. */
    fun onTrackAllClick() = DataHelper.instance.setFleetType(DataHelper.FleetType.ALL)

    /** Track history, on the home bottom sheet: the chosen vehicle's daily trip. */
    fun onTrackHistoryClick() = clickDailyTrip(EventViewSource.HOME_BOTTOMSHEET)

    /** Assets, on the home bottom sheet: the map shows the assets. */
    fun onAssetsClick() = DataHelper.instance.setFleetType(DataHelper.FleetType.ASSET)

    // The vehicle's Bluetooth module (a device) and its onboarding are not here: a plain stand-in
    // that is never connected, so no pairing status or visit is read and the home icon keeps its state.
    val isBTVMConnected: StateFlow<Boolean> = MutableStateFlow(false)
    val btvmStatus: StateFlow<Boolean> = MutableStateFlow(false)
    val isOnboardingCompleted: StateFlow<Boolean> = MutableStateFlow(false)
    val sylenoIconState: StateFlow<SylenoIconState> = MutableStateFlow(SylenoIconState())
    fun getPairingStatus() {}
    fun allWasVisitedToday(btvmStatus: Boolean) {}
    fun onHomeSylenoIconClicked() {}
    fun log2DataBadge() {}

    /** The map type the user chose, whose trip lines the map draws. */
    fun mapStylePreference(): Flow<MapConstants.MapType> = flowOf(preferencesManager.getMapTiles())

    /**
     * Reads the last token synchronously, then hands it to deleteLastToken in a coroutine.
     */
    fun deleteLastTokenAndLogOut() {
        preferencesManager.getLastToken().let { token ->
            scope.launch {
                deleteLastToken(token)
            }
        }
    }

    fun dismissAutoRefreshWarning() {
        _showAutoRefreshWarning.value = false
    }

    /**
     * Does nothing unless a group search is active. Clearing searchText makes searchVehicle hide
     * the result list, and the map is reset only when prepareMap is true, so passing null or false
     * skips resetVehicles.
     */
    fun endGroupSearch(prepareMap: Boolean? = true) {
        if (vehicleScope.mGroupSearchEnabled) {
            vehicleScope.mGroupSearchEnabled = false
            vehicleScope.mCurrentGroupSearchId = 0
            txtEndSearchVisibility.value = false
            searchText.value = ""
            if (prepareMap == true) resetVehicles()
        }
    }

    /**
     * Reloads only when property is false and the progress animation is false;
     * startProgressAnimation starts with no value, so null fails the check until the observer sets
     * it to false. The reload passes false so the auto-refresh loop is not reset.
     */
    fun executeAutoRefresh() {
        if (property.value == false && startProgressAnimation.value == false) {
            loadFleetListData(false)
            loadCounts()
        }
    }









    /**
     * Linear search over DataHelper's current fleet list; returns null when the list is null or no
     * unit has the given ID.
     */
    fun getFleetModel(vehicleId: Long?): FleetUnit? {
        return DataHelper.instance.getFleetList<FleetUnit>()?.find { it.id == vehicleId }
    }





























    var sideMenuDrawerIsOpened: Boolean = false

    /** The marketing campaign to show, from the last fetch. */
    val marketingCampaign get() = marketingRepository.marketingCampaign

    /** The countries the app serves, from the last update. */
    val countries get() = countryRepository.countries











    fun loadClientTripLimit() {
        scope.launch { loadClientTripLimitRequest() }
    }

    private suspend fun loadClientTripLimitRequest() {
        // The handler is attached to a launch in the view model's scope, so a failure in
        // loadClientTripLimitLaunch goes to it; join keeps the wrapper suspended until that launch
        // ends.
        scope.launch(ClientTripLimitExceptionHandler(CoroutineExceptionHandler, false, this, false, this)) { loadClientTripLimitLaunch(false) }.join()
    }

    private var fetchVehiclesTask: Job? = null

    fun loadFleetListData(
        resetAutoRefreshLoop: Boolean = true,
    ) {
        // At most one fleet load runs at a time: a call made while one is active is dropped rather
        // than queued, along with its resetAutoRefreshLoop value.
        if (fetchVehiclesTask?.isActive != true) {
            // Started lazily so the task is stored before it begins running
            val task = scope.launch(start = CoroutineStart.LAZY) {
                loadFleetListRequest(resetAutoRefreshLoop)
            }
            fetchVehiclesTask = task
            task.start()
        }
    }

    private suspend fun loadFleetListRequest(
        resetAutoRefreshLoop: Boolean
    ) {
        // join keeps fetchVehiclesTask active for the whole request, which is what makes the
        // single-load guard in loadFleetListData hold until the load ends.
        scope.launch(FleetListExceptionHandler(CoroutineExceptionHandler, false, this, false, this)) {
            loadFleetListDataInlined(false, this@HomeViewModel, resetAutoRefreshLoop)
        }.join()
    }

    override fun onCleared() {
        // The observer was registered with observeForever, so it must be removed here or the
        // preferences LiveData keeps calling into this view model.
        preferencesManager.autoRefreshLiveData.removeObserver(autoRefreshObserver)
    }

    fun reqLogout() {
        scope.launch { reqLogoutRequest() }
    }

    private suspend fun reqLogoutRequest() {
        scope.launch(ReqLogoutExceptionHandler(true, this, true, this)) { reqLogoutInlined(true, this@HomeViewModel) }.join()
    }

    fun requestUserFeedback() {
        requestUserFeedbackExt(mSurveyRepository, _userFeedbackVM)
    }

    fun resetUserFeedbackVM() {
        resetUserFeedbackVMExt(_userFeedbackVM)
    }

    fun resetVehicles() {
        // A newer reset cancels an unfinished one, so only the latest reset loads the vehicles and
        // then stops the daily trip events.
        if (resetVehiclesJob?.isActive == true) {
            resetVehiclesJob?.cancel()
        }
        // Started lazily so the job is stored before it begins running
        val job = scope.launch(start = CoroutineStart.LAZY) {
            vehicleScope.loadAllVehiclesOnMap()
            dailyTrip.stopFetchEvents()
        }
        resetVehiclesJob = job
        job.start()
    }

    fun setCampaignDoNotShowAgain(id: Int, shouldShow: Boolean) {
        campaignDoNotShowAgain(marketingRepository, id, shouldShow)
    }



    fun setMarketingCampaignSeen(marketingCampaignEntity: MarketingCampaignEntity) {
        setMarketingCampaignSeen(marketingRepository, marketingCampaignEntity.campaignID)
    }


    fun setPaymentDetail(paymentDetails: PaymentDetails) {
        _paymentDetails.postValue(paymentDetails)
    }

    /**
     * Always returns true after storing the location.
     */
    fun setPhoneLocation(location: Location): Boolean {
        _phoneLocation.value = location
        return true
    }

    /**
     * Clearing to null keeps observers from showing the same update dialog again.
     */
    fun setUpdateDialogShown() {
        _showUpdateDialog.value = null
    }

    /**
     * Vehicles that are FleetList instances load their fuel level with the progress shown; other
     * unit types get a hidden, zeroed fuel indicator. Either way the bottom-sheet model is rebuilt
     * for the unit and the speed indicator is recomputed from it.
     */
    fun setVehicleDetails() {
        val pair = chosenVehicle.value ?: return
        (pair.first ?: return).apply {
            if (this is FleetList) loadFuelLevel(this)
            else _fuelIndicatorState.value = FuelIndicatorState(null, 0, 0, null, null, false)
            _bottomSheetDetailsVM.value = BottomSheetDetailsVM(mApplication, preferencesManager, this)
            setVehicleSpeed(this)
        }
    }

    /**
     * Two gates guard the request: O3.a on the stored country update time, then a connection check
     * plus O3.a on lastCountriesUpdateCheck. That time is stamped before the launch, so calls made
     * while a request is pending are held back by the second gate.
     */
    fun updateCountriesData() {
        val cc = preferencesManager.getCountriesUpdate()
        val countryCodeDue = O3.a(43200000L, cc.lastUpdate)
        if (countryCodeDue) {
            if (D7.a().isConnected() && O3.a(60000L, lastCountriesUpdateCheck)) {
                lastCountriesUpdateCheck = System.currentTimeMillis()
                scope.launch(Dispatchers.IO) {
                    updateCountriesRequest()
                }
            }
        }
    }

    private suspend fun updateCountriesRequest() {
        scope.launch(UpdateCountriesExceptionHandler(scope, Dispatchers.IO)) { updateCountriesInlined() }.join()
    }

    private fun fetchGeoFences() {
        // The job is stored so that checkMandatoryBGReq can tell whether a geofence fetch is still
        // running.
        fetchGeofencesJob = scope.launch {
            retryFetchGeoFencesRequest()
        }
    }

    private suspend fun retryFetchGeoFencesRequest() {
        // The repository is cast to GeoRepositoryImpl, so another implementation throws
        // ClassCastException. A non-null response removes "get_geofences" from the pending
        // requests and is emitted to DataHelper's geofence stream; a null response leaves the
        // entry for a later rerun. Errors go to oneOffReqHandleConnError with no default error
        // message.
        scope.launch(CoroutineExceptionHandler { _, error -> oneOffReqHandleConnError(error, "get_geofences", false) }) {
            ApiCallHelper.execute(Dispatchers.IO) { (geoRepository as GeoRepositoryImpl).fetchGeoFences() }?.let { response ->
                mandatoryBGReq.remove("get_geofences")
                DataHelper.instance.geoFenceStream.emit(response)
            }
        }.join()
    }

    private fun fetchPois() {
        fetchPoiJob = scope.launch {
            fetchPoisRequest()
        }
    }

    private suspend fun fetchPoisRequest() {
        // Same pattern as the geofence fetch: connection errors are routed to
        // oneOffReqHandleConnError under "get_pois" with no default error message.
        scope.launch(CoroutineExceptionHandler { _, error -> oneOffReqHandleConnError(error, "get_pois", false) }) { fetchPoisLaunch(false) }.join()
    }

    private fun getMarketingCampaigns() {
        fetchMarketingCampaign(marketingRepository, MarketingCampaignsErrorHandler(this))
    }

    private fun getMarketingCampaignsRequest() {
    }

    /**
     * Alert counts load only when the alerts feature, as currently held in serviceScope, is both
     * enabled and available; the general counts always load.
     */
    private fun loadCounts() {
        val feat: VasFeature = serviceScope._alerts.value
        if (feat.isEnabled && feat.isAvailable) {
            scope.launch {
                loadCountsAlerts()
            }
        }
        scope.launch {
            loadCountsRequest()
        }
    }

    private suspend fun loadCountsAlerts() {
        scope.launch(LoadCountsAlertsExceptionHandler(CoroutineExceptionHandler, false, this, false, this)) { loadCountsAlertsLaunch(false) }.join()
    }

    private suspend fun loadCountsRequest() {
        scope.launch(LoadCountsExceptionHandler(CoroutineExceptionHandler, false, this, false, this)) { loadCountsLaunch(false) }.join()
    }

    private var resetVehiclesJob: Job? = null
    private fun loadFuelLevel(vehicle: FleetList) {
        // Shows the detail progress indicator before the fuel level request is launched.
        _detailVehicleProgressVisibility.value = true
        scope.launch {
            loadFuelLevelRequest(vehicle)
        }
    }

    private suspend fun loadFuelLevelRequest(vehicle: FleetList) {
        scope.launch(LoadFuelLevelExceptionHandler(false, this, false, this)) { loadFuelLevelInlined(vehicle, false, this@HomeViewModel) }.join()
    }

    /**
     * Builds the error action first: with showDefaultError it sends the error unless there is no
     * internet, and without it the action does nothing. Socket timeouts and server errors queue
     * the action on oneOffReqsRetry for the collector in init, while any other error runs it
     * immediately. All callers in this class pass false, so a timeout there queues an empty
     * action.
     */
    fun oneOffReqHandleConnError(
        error: Throwable,
        reqID: String,
        showDefaultError: Boolean = true
    ) {
        val errorBlock: () -> Unit =
            if (showDefaultError) {
                {
                    if (error !is InternalException.NoInternetExc) {
                        sendErrorMessage(error)
                    }
                }
            } else {
                {}
            }
        if (error is InternalException.SocketTimeoutException || error is InternalException.ServerError) {
            scope.launch {
                oneOffReqsRetry.emit(Pair(reqID, errorBlock))
            }
        } else {
            errorBlock.invoke()
        }
    }

    /**
     * A blank text hides the list and the count but leaves the previous results in searchVehicle.
     * Otherwise units match by search text, or by group name when they are FleetList instances,
     * and groups come from the repository, which must be a FleetListRepositoryImpl or the cast
     * throws. Matched vehicles come before groups, so two vehicles and one group give three items
     * and a count of "3".
     */
    private fun searchVehicle(searchText: String) {
        if (searchText.isBlank()) {
            listSearchVisibility.value = false
            txtSearchCountVisibility.value = false
            return
        }
        listSearchVisibility.value = true
        txtSearchCountVisibility.value = true
        val vehicles = DataHelper.instance.getFleetList<FleetUnit>()?.filter {
            val isFleetEqualToGroup = it is FleetList && it.matchesGroupName(searchText)
            it.matchesSearchText(searchText) || isFleetEqualToGroup
        }
            ?.map { HomeVehicleSearchViewItem.Fleet(it, searchText) }

        val groups =
            (mFleetListRepository as FleetListRepositoryImpl).performVehicleGroupSearch(searchText)
                .map { HomeVehicleSearchViewItem.Group(it, searchText) }

        val vehicleSearchResultItems = run {
            // Matched vehicles first, followed by the matched groups
            val combinedList = groups.toMutableList<HomeVehicleSearchViewItem>()
            if (!vehicles.isNullOrEmpty()) {
                combinedList.addAll(0, vehicles)
            }
            combinedList
        }
        _searchVehicle.value = vehicleSearchResultItems

        if (vehicleSearchResultItems.isNotEmpty()) {
            txtSearchCount.value = vehicleSearchResultItems.size.toString()
        } else {
            txtSearchCount.value = "0"
        }
    }

    fun setClientTripLimit(tripLimit: Int?) {
        mClientTripList.postValue(tripLimit)
    }

    /**
     * A null out_fuel_raw hides the indicator. An electric vehicle with a non-empty fuel level
     * shows that level. Any other vehicle parses the raw value and rounds it: "42.6" becomes 43,
     * and the previous amount is the start value only when the vehicle ID matches, otherwise 0. So
     * the same vehicle at 40 yields (id, 40, 43, capacity, null, true). A parse failure, or a NaN
     * that roundToInt rejects, keeps the old amount.
     */
    fun setVehicleFuel(vehicleId: Long?, vehicleDetails: VehicleDetailsFetch) {
        vehicleDetails.out_fuel_raw?.apply {
            val oldFuel = if (vehicleId == _fuelIndicatorState.value.vehicleId) {
                _fuelIndicatorState.value.fuelAmount
            } else 0
            _fuelIndicatorState.value = if (vehicleDetails.outIsElectric == true && !(vehicleDetails.outFuelLevel.isNullOrEmpty())) {
                val fuelLevel = vehicleDetails.outFuelLevel!!
                FuelIndicatorState(vehicleId, 0, 0, null, fuelLevel, true)
            } else {
                var fuelAmount = oldFuel
                try {
                    fuelAmount = this.toFloat().roundToInt()
                } catch (e: NumberFormatException) {
                    r3.a(e)
                } catch (e: IllegalArgumentException) {
                    r3.a(e)
                }
                FuelIndicatorState(vehicleId, oldFuel, fuelAmount, vehicleDetails.out_fuel_capacity, null, true)
            }
        } ?: run { _fuelIndicatorState.value = FuelIndicatorState(null, 0, 0, null, null, false) }
    }

    /**
     * Only FleetList units with a non-null speed show the indicator; the start value is the
     * previous speed for the same vehicle, otherwise 0, and a null from calculateSpeedValue
     * becomes 0.
     */
    private fun setVehicleSpeed(vehicle: FleetUnit) {
        if (vehicle is FleetList && vehicle.speed != null) {
            val oldSpeed =
                if (vehicle.id == _speedIndicatorState.value.vehicleId) _speedIndicatorState.value.speed else 0f
            val speedAmount =
                bottomSheetDetailsVM.value.calculateSpeedValue(preferencesManager, vehicle)
                    ?.toFloat() ?: 0f
            _speedIndicatorState.value = SpeedIndicatorState(vehicle.id, oldSpeed, speedAmount, true)
        } else {
            _speedIndicatorState.value = SpeedIndicatorState(null, 0f, 0f, false)
        }
    }

    /**
     * After dropping one fixed topic and creating the default channel, the method subscribes only
     * to registry entries that are enabled and whose country code equals the stored country's code
     * in lowercase; with no stored country that comparison is against null. An entry subscribes
     * only when its topic name is non-null and gets its own channel when it has a channel name.
     */
    private fun subscribePushTopic() {
        val push = TopicRegistry.vehicles
        appNotificationManager.unsubscribeFromTopic("fleet_za_news_android")
        appNotificationManager.createNotificationChannel(null)
        val country = preferencesManager.getCountry()
        val topics = push.keys.toList()
        for (topic in topics) {
            val value = push[topic]
            if (value != null && value.countryCode == country?.country_code?.lowercase(Locale.ROOT) && value.settings.enabled) {
                val topicName = value.getTopicName(country)
                if (topicName != null) {
                    FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                }
                if (value.channelName != null) {
                    appNotificationManager.createNotificationChannel(value.channelId)
                }
            }
        }
    }

    private fun updateDeviceDetails(token: String) {
        scope.launch {
            updateDeviceDetailsRequest(token)
        }
    }

    private suspend fun updateDeviceDetailsRequest(token: String) {
        // Follows the same handler-and-join pattern, passing the token twice to
        // UpdateDeviceDetailsLaunch.
        scope.launch(UpdateDeviceDetailsExceptionHandler(false, this, false)) {
            UpdateDeviceDetailsLaunch(false, this@HomeViewModel, this@HomeViewModel, token, token).run()
        }.join()
    }

    /**
     * The token arrives asynchronously; only success is handled, so a failed token fetch sends
     * nothing to the server.
     */
    private fun updateFcmTokenServer() {
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { token ->
                updateDeviceDetails(token)
            }
    }

    /**
     * Acts only when both units exist, the old one is a fleet list and its filter-type state
     * changed. Under the trip filter it leaves daily trip filtering; otherwise it resets the
     * vehicle filter to all vehicles with KEEP_SELECTED_VEHICLE, which the init collector passes
     * to dailyTrip.filterOnEnter when that action type is not idle.
     */
    fun updateFiltersOnVehicleDetailChange(oldValue: FleetUnit?, newValue: FleetUnit?) {
        if (oldValue != null && newValue != null && oldValue.asFleetList() != null && oldValue.hasFilterTypeStateChanged(newValue)) {
            val isTripFilter = uiState.value.fleetUnitOptions?.trip == true
            if (isTripFilter) {
                dailyTrip.filterOnExit()
            } else {
                vehicleScope._filterVehicle.value =
                    Pair("R.id.all_vehicle", FilterActionType.KEEP_SELECTED_VEHICLE)
            }
        }
    }

    sealed class Action {
        data class ClickEvent(val eventType: EventType, val eventSource: EventViewSource) : Action()
    }

    /**
     * count records how many times checkMandatoryBGReq has rerun the request; requestBlock is the
     * call the entry was created with.
     */
    data class OneOffReqRetries(
        val ID: String,
        val count: Int,
        val requestBlock: () -> Unit
    )
}

/** The home screen's Syleno icon. */
class SylenoIconState(val iconRes: Int = com.syleno.fleet.R.drawable.ic_syleno_logo_icon)
