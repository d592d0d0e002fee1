package com.syleno.enduser.persistency.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import com.google.gson.Gson
import com.google.gson.JsonObject
import androidx.lifecycle.LiveData
import com.syleno.enduser.app.AppScopes
import com.syleno.enduser.data.country.Country
import com.syleno.enduser.data.country.toCountry
import com.syleno.enduser.network.apimodel.challenge.ChallengeController
import com.syleno.enduser.network.apimodel.login.LoginModel
import com.syleno.enduser.platform_services.remote_config.AppVersionStore
import com.syleno.enduser.repository.CountryRepository
import com.syleno.enduser.ui.components.views.maps.MapConstants
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * The app's settings and session, kept in one SharedPreferences file. A user is logged in while a
 * successful login answer is stored.
 */
class PreferencesManager private constructor(private val context: Context, val scope: CoroutineScope) {

    val sharedPreferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    val preferences: SharedPreferences get() = sharedPreferences

    // The getter's JVM name leaves getLoginModel to the function below.
    @get:JvmName("loginModelValue")
    var loginModel: LoginModel?
        get() = sharedPreferences.getString(KEY_LOGIN_MODEL, null)?.let { Gson().fromJson(it, LoginModel::class.java) }
        set(value) = put(sharedPreferences, KEY_LOGIN_MODEL, value?.let { Gson().toJson(it) })

    val isLoggedIn: Boolean get() = loginModel?.out_result == true

    /** Map markers take each unit's own colour code instead of its state colour; off until turned on. */
    var isColorCodeEnabled: Boolean
        get() = sharedPreferences.getBoolean(KEY_COLOR_CODE_ENABLED, false)
        set(value) = put(sharedPreferences, KEY_COLOR_CODE_ENABLED, value)

    /** The native name of the language the user chose; null follows the device's language. */
    var appLanguage: String?
        get() = sharedPreferences.getString(KEY_APP_LANGUAGE, null)
        set(value) = put(sharedPreferences, KEY_APP_LANGUAGE, value)

    fun getLoginModel(): LoginModel? = loginModel

    /** The country the user's account is served from; null until one is kept. */
    // The getter's JVM name leaves getCountry to the function below.
    @get:JvmName("countryValue")
    val country: Country?
        get() = sharedPreferences.getString(KEY_COUNTRY, null)?.let { Gson().fromJson(it, Country::class.java) }

    fun getCountry(): Country? = country

    /** The last push token this device got, "" before any. */
    var fcmToken: String
        get() = sharedPreferences.getString(KEY_FCM_TOKEN, null) ?: ""
        set(value) = put(sharedPreferences, KEY_FCM_TOKEN, value)

    fun getLastToken(): String = fcmToken

    /** The push token that a notification's taps are tracked against: the last one this device got. */
    val internalData: String get() = fcmToken

    /** Timestamp of the newest alert the user has seen counted, "" before the first count. */
    var crashAlertsUpdate: String
        get() = sharedPreferences.getString(KEY_CRASH_ALERTS_UPDATE, null) ?: ""
        set(value) = put(sharedPreferences, KEY_CRASH_ALERTS_UPDATE, value)

    /** Timestamp of the newest activity feed item the user has seen counted, "" before the first count. */
    var crashFeedUpdate: String
        get() = sharedPreferences.getString(KEY_CRASH_FEED_UPDATE, null) ?: ""
        set(value) = put(sharedPreferences, KEY_CRASH_FEED_UPDATE, value)

    /** The map type the user last chose (kept by its name under "map_type"). */
    fun getMapTiles(): MapConstants.MapType =
        sharedPreferences.getString(KEY_MAP_TYPE, null)
            ?.let { name -> MapConstants.MapType.values().firstOrNull { it.name == name } }
            ?: MapConstants.MapType.GOOGLE_MAP

    /** The map type the user last chose: the same setting as [getMapTiles]. */
    fun getMapType(): MapConstants.MapType = getMapTiles()

    /** The same setting as [getMapTiles], as a property. */
    val mapType: MapConstants.MapType
        @JvmName("mapTypeSetting") get() = getMapTiles()

    /** Whether the device shows its dark theme (the app has no theme setting of its own). */
    fun isDarkMode(): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /** Whether the home map refreshes the fleet by itself; on until the user turns it off. */
    fun isAutoRefreshEnabled(): Boolean = sharedPreferences.getBoolean(KEY_AUTO_REFRESH, true)

    /** The stored auto-refresh setting, and each change of it while observed. */
    val autoRefreshLiveData: LiveData<Boolean> = object : LiveData<Boolean>(isAutoRefreshEnabled()) {
        private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_AUTO_REFRESH) value = isAutoRefreshEnabled()
        }

        override fun onActive() {
            value = isAutoRefreshEnabled()
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        }

        override fun onInactive() {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    fun isPoiVisible(): Boolean = sharedPreferences.getBoolean(KEY_POI_VISIBLE, false)

    fun isGeofenceVisible(): Boolean = sharedPreferences.getBoolean(KEY_GEOFENCE_VISIBLE, false)

    /** The home map's ignition filter: true for ignition on, false for off, null when none is chosen. */
    fun getSelectedIgnStatus(): Boolean? =
        if (sharedPreferences.contains(KEY_SELECTED_IGN_STATUS)) sharedPreferences.getBoolean(KEY_SELECTED_IGN_STATUS, false) else null

    /** Whether the map follows a tracked vehicle; off until set. */
    val isTrackingActive: Boolean get() = sharedPreferences.getBoolean("isTrackingActive", false)

    /** Whether the map settings guide was closed once (the flag HomeFragment saves when it closes). */
    val isMapSettingsGuideSeen: Boolean get() = sharedPreferences.getBoolean("map_settings_geofence_poi_guide", false)

    /** The home map shows every vehicle, whatever geofences or points of interest are shown; on until turned off. */
    fun isAllVehiclesShown(): Boolean = sharedPreferences.getBoolean(KEY_ALL_VEHICLES_SHOWN, true)

    /** Vehicles stay on the map while geofences are shown; on until turned off. */
    fun isGeoFenceVehiclesShown(): Boolean = sharedPreferences.getBoolean(KEY_GEOFENCE_VEHICLES_SHOWN, true)

    /** Map markers are grouped by distance (else each marker is drawn on its own); on until turned off. */
    fun isRadiusClusterOn(): Boolean = sharedPreferences.getBoolean(KEY_RADIUS_CLUSTER_ON, true)

    /** Vehicle markers stay on the map beside the points of interest; off until turned on. */
    fun isAllowAllMarkers(): Boolean = sharedPreferences.getBoolean(KEY_ALLOW_ALL_MARKERS, false)

    /** Map markers carry their name labels; off until turned on. */
    fun isVehicleLabelsOn(): Boolean = sharedPreferences.getBoolean(KEY_VEHICLE_LABELS_ON, false)

    /** When the push-permission denial rationale was last shown, in epoch milliseconds; 0 before it was. */
    fun getLastPushDenialRationaleTime(): Long = sharedPreferences.getLong("last_push_denial_rationale_time", 0L)

    /** When the country list was last brought up to date. */
    fun getCountriesUpdate(): CountriesUpdate =
        CountriesUpdate(sharedPreferences.getLong(KEY_COUNTRIES_LAST_UPDATE, 0L))

    /** 0 never answered, 1 rated, 2 declined, 3 asked to be reminded later. */
    fun getRateTheAppStatus(): Int = sharedPreferences.getInt(KEY_RATE_THE_APP_STATUS, 0)

    /** Launches counted towards showing the rate-the-app dialog again. */
    fun getRateTheAppCount(): Int = sharedPreferences.getInt(KEY_RATE_THE_APP_COUNT, 0)

    /** The driver safety challenge the user's features last offered; null when none is kept. */
    fun getChallengeController(): ChallengeController? =
        sharedPreferences.getString(KEY_CHALLENGE_CONTROLLER, null)?.let { Gson().fromJson(it, ChallengeController::class.java) }

    /** The app-version checks' times and the version last seen, kept in these preferences. */
    fun versionStore(): AppVersionStore = AppVersionStore(this)

    /** Stores a value under its own type in these preferences; null removes the key. */
    fun putValue(key: String, value: Any?) = put(sharedPreferences, key, value)

    /** The time, in epoch milliseconds, of the country list's last update; 0 before any. */
    data class CountriesUpdate(val lastUpdate: Long)

    /** The map tiles chosen, as the service screens' maps name them. */
    fun getMapSource(): MapConstants.MapType = getMapTiles()

    /** The stored login, as the service screens name it. */
    fun getLogin(): LoginModel? = loginModel

    /** Whether the user agreed to Protector's terms on this device. */
    val getIsProtectorPolicyAccepted: Boolean get() = sharedPreferences.getBoolean(KEY_PROTECTOR_POLICY_ACCEPTED, false)

    /** Keeps that the user agreed to Protector's terms. */
    fun setProtectorPolicyAccepted() = sharedPreferences.edit().putBoolean(KEY_PROTECTOR_POLICY_ACCEPTED, true).apply()

    /** Keeps the older version's login answer as the session that the newer screens read. */
    fun keepLogin(model: com.syleno.enduser.models.LoginModel) {
        loginModel = Gson().fromJson(JsonObject().apply {
            addProperty("out_result", "OK".equals(model.result, ignoreCase = true))
            addProperty("out_server_id", model.server)
            addProperty("out_user_id", model.userId?.toString())
            addProperty("out_client_user_id", model.clientUserId)
            addProperty("out_user_name", model.userName)
            addProperty("out_client_user_name", model.clientUserName)
            addProperty("out_phone_number", model.phoneNumber)
        }, LoginModel::class.java)
    }

    /** Keeps the country named [name] (the login's pick) from the server's list as the user's; it waits for the list, off the main thread. */
    fun keepCountry(name: String) = runBlocking { runCatching { EntryPoints.get(context, Countries::class.java).countryRepository().loadCountries() }.getOrNull() }
        ?.countries?.firstOrNull { it.name == name }?.let { put(sharedPreferences, KEY_COUNTRY, it.toCountry()) }

    /** The app's country list, for [keepCountry]. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Countries {
        fun countryRepository(): CountryRepository
    }

    companion object {
        const val PREFERENCES_NAME = "syleno_fleet_preferences"
        const val KEY_LOGIN_MODEL = "login_model"
        const val KEY_PROTECTOR_POLICY_ACCEPTED = "PROTECT_POLICY_ACCEPTED"
        const val KEY_COLOR_CODE_ENABLED = "isColorCodeEnabled"
        const val KEY_APP_LANGUAGE = "appLanguage"
        const val KEY_COUNTRY = "country"
        const val KEY_FCM_TOKEN = "fcmToken"
        const val KEY_CRASH_ALERTS_UPDATE = "crashAlertsUpdate"
        const val KEY_CRASH_FEED_UPDATE = "crashFeedUpdate"
        const val KEY_MAP_TYPE = "map_type"
        const val KEY_AUTO_REFRESH = "autoRefresh"
        const val KEY_POI_VISIBLE = "isPoiVisible"
        const val KEY_GEOFENCE_VISIBLE = "isGeofenceVisible"
        const val KEY_SELECTED_IGN_STATUS = "selectedIgnStatus"
        const val KEY_COUNTRIES_LAST_UPDATE = "countriesLastUpdate"
        const val KEY_RATE_THE_APP_STATUS = "rateTheAppStatus"
        const val KEY_RATE_THE_APP_COUNT = "rateTheAppCount"
        const val KEY_CHALLENGE_CONTROLLER = "challengeController"
        const val KEY_ALL_VEHICLES_SHOWN = "isAllVehiclesShown"
        const val KEY_GEOFENCE_VEHICLES_SHOWN = "isGeoFenceVehiclesShown"
        const val KEY_RADIUS_CLUSTER_ON = "isRadiusClusterOn"
        const val KEY_ALLOW_ALL_MARKERS = "isAllowAllMarkers"
        const val KEY_VEHICLE_LABELS_ON = "isVehicleLabelsOn"

        @Volatile
        private var instance: PreferencesManager? = null

        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context, scope: CoroutineScope = AppScopes.applicationScope): PreferencesManager =
            instance?.takeIf { it.context === context.applicationContext } ?: synchronized(this) {
                PreferencesManager(context.applicationContext, scope).also { instance = it }
            }

        /** Stores a value under its own type; null removes the key. */
        /** Keeps the text [value] under [key]. */
        fun putString(preferences: SharedPreferences, key: String, value: String?) = put(preferences, key, value)

        fun put(preferences: SharedPreferences, key: String, value: Any?) {
            preferences.edit().apply {
                when (value) {
                    null -> remove(key)
                    is String -> putString(key, value)
                    is Boolean -> putBoolean(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Float -> putFloat(key, value)
                    else -> putString(key, Gson().toJson(value))
                }
            }.apply()
        }

        fun putValue(preferences: SharedPreferences, key: String, value: Any?) = put(preferences, key, value)
    }
}
