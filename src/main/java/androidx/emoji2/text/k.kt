package androidx.emoji2.text

import android.content.Context
import android.content.IntentFilter
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.syleno.enduser.receivers.GpsStatusReceiver

/** Keeps [receiver] registered for location-provider changes while its lifecycle owner exists. */
class k(private val context: Context, private val receiver: GpsStatusReceiver) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION),
            ContextCompat.RECEIVER_EXPORTED,
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        context.unregisterReceiver(receiver)
    }
}
