package androidx.appcompat.widget

import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.syleno.enduser.ui.screens.product_services.livevision.live_stream.vehicle_camera.VehicleViewModel

/**
 * The app's text watchers, which R8 merged into one class: [id] 15 hands the live-stream vehicle
 * screen's typed registration to its [VehicleViewModel], once the text has changed.
 */
class S0(private val owner: Any, private val id: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (id == 15) ViewModelProvider(owner as Fragment)[VehicleViewModel::class.java].search(s.toString())
    }
}
