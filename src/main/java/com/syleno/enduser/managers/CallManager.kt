/*
 * Each method turns a short path under com.syleno.enduser.ui.screens into an explicit intent
 * through screen. Methods that take an Activity start that intent at once. Most methods that take
 * a Context return the intent for the caller to start, startFuelCostActivity included, while
 * openPlayStore and openNavigationAppStore start it themselves. buildFeatureIntent first checks
 * the feature's two flags, then picks a screen by the feature's subtype, and falls back to
 * openVas. The WithSource and getVasFeatureIntent wrappers only add the "source" extra.
 */
package com.syleno.enduser.managers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import com.syleno.enduser.data.service.vas.VasFeature
import com.syleno.enduser.ui.screens.features.feeds.DataBus
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's navigator: builds the intent of each screen by its activity class and starts it. A service
 * (VasFeature) that is off or not bought opens UnavailableServiceActivity with the feature as
 * "service_type". Screens are named by class, so one that is not in the build still gets its intent.
 */
@Singleton
class CallManager @Inject constructor() {
    val bus = DataBus

    /**
     * The name is appended to the package prefix, and the class is resolved inside this app's own
     * package; for example, "auth.login.LoginActivity" becomes
     * com.syleno.enduser.ui.screens.auth.login.LoginActivity.
     */
    fun screen(context: Context, name: String) = Intent().setClassName(context, "com.syleno.enduser.ui.screens.$name")

    private fun start(activity: Activity, name: String) = activity.startActivity(screen(activity, name))

    fun _knowMoreScopeBoomerang(activity: Activity) = start(activity, "features.nfc.HelpGuideActivity")
    fun _startReportsActivity(activity: Activity) = start(activity, "features.reports.ReportsActivity")
    fun _startHistoryActivity(activity: Activity) = start(activity, "features.trips.TripsActivity")
    fun _startVehicleListActivity(activity: Activity) = start(activity, "vehiclelist.VehicleHomeActivity")
    fun _startGeofencesActivity(activity: Activity) = start(activity, "geofences_pois.GeoFencesPoisActivity")
    /**
     * Opens the same activity as _startGeofencesActivity; the only difference is the int extra
     * "_e_map_component_type" set to 2.
     */
    fun _startPoiActivity(activity: Activity) =
        activity.startActivity(screen(activity, "geofences_pois.GeoFencesPoisActivity").putExtra("_e_map_component_type", 2))
    fun _startBookTestDrive(activity: Activity) = start(activity, "product_services.book_test_drive.BookTestDriveActivity")
    fun _startServiceActivity(activity: Activity) = start(activity, "product_services.book_a_service.BookAServiceActivity")
    fun _startAlertsActivity(activity: Activity) = start(activity, "features.alert.AlertsActivity")
    fun _startFeedActivity(activity: Activity) = start(activity, "features.feeds.ActivityFeedActivity")
    fun _startFuelCostActivity(activity: Activity) = start(activity, "product_services.costs.CostsActivity")
    fun _startCarbonFootprintActivity(activity: Activity) = start(activity, "features.carbon_footprint.CarbonFootprintActivity")
    fun _startAboutUsActivity(activity: Activity) = start(activity, "features.about.AboutActivity")
    fun _startContactUsActivity(activity: Activity) = start(activity, "features.contactus.ContactEmailUsActivity")
    fun _startUserFeedbackActivity(activity: Activity) = start(activity, "features.feedback_survey.GiveUsFeedbackActivity")
    fun _startGuideActivity(activity: Activity) = start(activity, "features.how_to.HowToActivity")
    fun _startFleetSettingActivity(activity: Activity) = start(activity, "features.settings.SettingsActivity")
    fun _startLiveStreamTo(activity: Activity) = start(activity, "product_services.livevision.live_stream.LiveVisionActivity")

    /** Vision [page] 1 is the live stream, 2 the events. */
    fun _openVisionTo(activity: Activity, page: Int, clearTop: Boolean = false) {
        // Only page 2 opens the events screen; any other value, 1 or 0 alike, opens the live
        // stream.
        val intent = if (page == 2) screen(activity, "product_services.livevision.events.VisionEventsHomeActivity")
        else screen(activity, "product_services.livevision.live_stream.LiveVisionActivity")
        // With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task, the
        // activities above it are finished instead of a new copy being stacked on top.
        if (clearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)
    }

    fun getLoginIntent(context: Context): Intent = screen(context, "auth.login.LoginActivity")
    fun launchLoginTo(activity: Activity) = activity.startActivity(getLoginIntent(activity))

    /**
     * The URL is parsed as given and handed to whichever app handles ACTION_VIEW for it.
     */
    fun _navigateBrowserTo(activity: Activity, url: String) = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /**
     * The market: scheme opens the store listing of packageName.
     */
    fun openPlayStore(context: Context, packageName: String) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))

    /**
     * A null package falls back to the Google Maps listing.
     */
    fun openNavigationAppStore(context: Context, packageName: String?) =
        openPlayStore(context, packageName ?: "com.google.android.apps.maps")

    /** A dial intent for [number], or the dialler alone. */
    fun createCallIntent(context: Context, number: String?): Intent =
        Intent(Intent.ACTION_DIAL, if (number == null) null else Uri.parse("tel:$number"))

    /** The geofence/POI browser opened on one map component. */
    fun getMapBrowserIntent(context: Context, vararg extras: Pair<String, Any?>): Intent =
        screen(context, "geofences_pois.GeoFencesPoisActivity").apply {
            // Int values go in as int extras; any other value, a Long included, goes in as its
            // toString text, and a null value goes in as a null string. For example, Pair("id",
            // 5L) arrives as the string "5".
            extras.forEach { (key, value) -> if (value is Int) putExtra(key, value) else putExtra(key, value?.toString()) }
        }

    /**
     * Returns the intent rather than starting it; with a null entryId the costs screen gets no
     * "cost_id" extra.
     */
    fun startFuelCostActivity(context: Context, entryId: Long?): Intent =
        screen(context, "product_services.costs.CostsActivity").apply { if (entryId != null) putExtra("cost_id", entryId) }

    /**
     * buildFeatureIntent reuses this for DriverSafetyChallenge.
     */
    fun openChallenge(context: Context): Intent = screen(context, "features.driver_safety_challenge.DriverSafetyChallengeActivity")

    /** The screen of [feature] when it is on and bought, else its unavailable-service page. */
    fun buildFeatureIntent(context: Context, feature: VasFeature): Intent {
        // Both flags must be true; for example, a feature that is enabled but not available gets
        // the unavailable page with an empty source.
        if (!(feature.isEnabled && feature.isAvailable)) return openVas(context, feature, "")
        // A subtype not listed here goes to openVas even when it is enabled and available.
        // Protector goes through openProtector, which repeats the flag check that has already
        // passed.
        return when (feature) {
            is VasFeature.Protector -> openProtector(context, feature)
            is VasFeature.Carwatch -> screen(context, "product_services.carwatch.CarWatchListActivity")
            is VasFeature.StartPrevent -> screen(context, "product_services.startprevent.StartPreventActivity")
            is VasFeature.LiveVision -> screen(context, "product_services.livevision.live_stream.LiveVisionActivity")
            is VasFeature.VisionEvents -> screen(context, "product_services.livevision.events.VisionEventsHomeActivity")
            is VasFeature.Costs -> screen(context, "product_services.costs.CostsActivity")
            is VasFeature.Alerts -> screen(context, "features.alert.AlertsActivity")
            is VasFeature.LogBook -> screen(context, "features.trips.TripsActivity")
            is VasFeature.DriverSafetyChallenge -> openChallenge(context)
            else -> openVas(context, feature, "")
        }
    }

    /**
     * putExtra replaces any "source" already on the intent, so the unavailable page built by
     * openVas also receives the caller's source instead of the empty one.
     */
    fun buildFeatureIntentWithSource(context: Context, feature: VasFeature, source: String): Intent =
        buildFeatureIntent(context, feature).putExtra("source", source)

    /**
     * Same result as buildFeatureIntentWithSource.
     */
    fun getVasFeatureIntent(context: Context, feature: VasFeature, source: String): Intent =
        buildFeatureIntentWithSource(context, feature, source)

    /** The unavailable-service page of [feature], opened from [source]. */
    fun openVas(context: Context, feature: VasFeature, source: String): Intent =
        screen(context, "unavailable_service.UnavailableServiceActivity")
            .putExtra("service_type", feature).putExtra("source", source)

    /** The Protector screen with its controller when Protector is on, else its unavailable-service page. */
    fun openProtector(context: Context, feature: VasFeature): Intent =
        if (feature.isEnabled && feature.isAvailable)
            /**
             * The controller is attached only if it is Parcelable; otherwise the extra is put as
             * null.
             */
            screen(context, "product_services.protector.ProtectorActivity")
                .putExtra("ARG_PROTECTOR_CONTROLLER", feature.featureController as? Parcelable)
        else openVas(context, feature, "")
}
