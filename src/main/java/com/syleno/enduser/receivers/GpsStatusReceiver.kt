package com.syleno.enduser.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject

/**
 * Hears the phone's location providers being turned on or off and posts whether location is now
 * on to [gpsEnabledLiveData], which the location screens observe.
 */
class GpsStatusReceiver @Inject constructor() : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            gpsEnabledLiveData.postValue(LocationManagerCompat.isLocationEnabled(locationManager))
        }
    }

    companion object {
        /** Whether location is on, after each change heard while a receiver is registered. */
        val gpsEnabledLiveData = MutableLiveData<Boolean>()

        /** The same status as [gpsEnabledLiveData]. */
        val gpsEnabled get() = gpsEnabledLiveData

        /** The same status as [gpsEnabledLiveData]. */
        val gpsStatus get() = gpsEnabledLiveData
    }
}
