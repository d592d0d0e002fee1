package androidx.emoji2.text

import android.content.Context
import android.content.IntentFilter
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.syleno.enduser.receivers.GpsStatusReceiver

/**
 * Keeps [receiver] registered for location-provider changes while its lifecycle owner exists; in its
 * other form (R8 merged the two), runs [onStop] each time the owner stops.
 */
class k private constructor(
    private val context: Context?,
    private val receiver: GpsStatusReceiver?,
    private val onStop: (() -> Unit)?,
) : DefaultLifecycleObserver {

    constructor(context: Context, receiver: GpsStatusReceiver) : this(context, receiver, null)

    constructor(onStop: () -> Unit) : this(null, null, onStop)

    override fun onStop(owner: LifecycleOwner) {
        onStop?.invoke()
    }

    override fun onCreate(owner: LifecycleOwner) {
        if (context == null || receiver == null) return
        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION),
            ContextCompat.RECEIVER_EXPORTED,
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (context != null && receiver != null) context.unregisterReceiver(receiver)
    }
}
