package com.google.android.gms.internal.mlkit_vision_barcode

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView

/** The app's fragment transaction and map coordinate helpers (R8 moved them here). */
object y7 {
    /**
     * Puts [fragment] into [containerId] of [activity], on the back stack when [addToBackStack] is set;
     * [allowStateLoss] commits even after the state was saved. [defaults] is R8's mask of defaulted arguments.
     */
    @JvmStatic
    fun e(activity: FragmentActivity, fragment: Fragment, addToBackStack: Boolean, containerId: Int, allowStateLoss: Boolean, defaults: Int) {
        val transaction = activity.supportFragmentManager.beginTransaction().replace(containerId, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
    }

    /** [longitude] brought into the map tile system's longitude range. */
    @JvmStatic
    fun a(longitude: Double): Double = MapView.getTileSystem().cleanLongitude(longitude)

    /** [latitude] held within the map tile system's latitude range. */
    @JvmStatic
    fun b(latitude: Double): Double = MapView.getTileSystem().cleanLatitude(latitude)

    /** True when [text] is null or empty. */
    @JvmStatic
    fun d(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** The bearing from [from] to [to], in degrees clockwise from north. */
    @JvmStatic
    fun c(from: GeoPoint, to: GeoPoint): Float = from.bearingTo(to).toFloat()
}
