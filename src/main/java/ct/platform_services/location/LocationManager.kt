package ct.platform_services.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.os.Looper
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ct.platform_services.enums.LocationResultTypes

/**
 * The phone's location updates while its lifecycle owner is started: each fix goes to
 * [locationUpdates], and location services being off goes to [locationError].
 */
class LocationManager(
    private val context: Context,
    private val locationUpdates: (Location) -> Unit,
    private val locationError: (LocationResultTypes) -> Unit,
    private val config: LocationRequestConfig,
) : DefaultLifecycleObserver, LocationListener {

    private val systemLocationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager

    private var isRequesting = false

    override fun onStart(owner: LifecycleOwner) {
        startRequestingLocationUpdates(true)
    }

    override fun onStop(owner: LifecycleOwner) {
        startRequestingLocationUpdates(false)
    }

    /** Location services were turned on or off in the phone's settings: updates resume or pause. */
    fun onGpsStatusChanged(isEnabled: Boolean) {
        startRequestingLocationUpdates(isEnabled)
    }

    /**
     * Starts ([enabled]) or stops the updates. Without location permission nothing starts; with
     * every location provider off, [locationError] gets RESOLVABLE_MISSING_SERVICES.
     */
    @SuppressLint("MissingPermission")
    fun startRequestingLocationUpdates(enabled: Boolean) {
        if (!enabled) {
            if (isRequesting) systemLocationManager.removeUpdates(this)
            isRequesting = false
            return
        }
        if (!hasPermission()) return
        val providers = PROVIDERS.filter { systemLocationManager.isProviderEnabled(it) }
        if (providers.isEmpty()) {
            locationError(LocationResultTypes.RESOLVABLE_MISSING_SERVICES)
            return
        }
        if (isRequesting) systemLocationManager.removeUpdates(this)
        providers.forEach {
            systemLocationManager.requestLocationUpdates(it, config.waitTimePerLocation, 0f, this, Looper.getMainLooper())
        }
        isRequesting = true
        providers.firstNotNullOfOrNull { systemLocationManager.getLastKnownLocation(it) }?.let(locationUpdates)
    }

    /** Starts or stops the updates, as [startRequestingLocationUpdates]. */
    fun registerLocationUpdates(enabled: Boolean) = startRequestingLocationUpdates(enabled)

    /** Starts or stops the updates, as [startRequestingLocationUpdates]. */
    fun setUpdatesEnabled(enabled: Boolean) = startRequestingLocationUpdates(enabled)

    /** Opens the phone's location settings so the user can turn location services on. */
    fun resolveServices(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    override fun onLocationChanged(location: Location) {
        locationUpdates(location)
    }

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: android.os.Bundle?) {}

    private fun hasPermission(): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    private companion object {
        val PROVIDERS = listOf(
            android.location.LocationManager.GPS_PROVIDER,
            android.location.LocationManager.NETWORK_PROVIDER,
        )
    }
}
