package com.syleno.enduser.ui.screens.home

import android.os.SystemClock
import android.view.View

/**
 * Debounced click handler that calls HomeFragment.onClickVehicleList, ignoring clicks that come
 * within debounceTime milliseconds of the last accepted one.
 */
class VehicleListClickListener(
    private val debounceTime: Long,
    private val fragment: HomeFragment
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        // elapsedRealtime counts from boot and is monotonic, so wall-clock changes cannot distort
        // the gap.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < debounceTime) {
            return
        }
        fragment.onClickVehicleList(v)
        lastClickTime = SystemClock.elapsedRealtime()
    }
}
