package android.support.v4.media.session

import androidx.activity.OnBackPressedDispatcher
import androidx.activity.addCallback
import androidx.lifecycle.LifecycleOwner

/** The app's back-press helper (R8 moved it here): runs [onBack] on back while [owner] is active. */
object c {
    @JvmStatic
    fun a(dispatcher: OnBackPressedDispatcher, owner: LifecycleOwner, onBack: () -> Unit) {
        dispatcher.addCallback(owner) { onBack() }
    }
}
