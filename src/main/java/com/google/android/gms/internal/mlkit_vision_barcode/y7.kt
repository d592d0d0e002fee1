package com.google.android.gms.internal.mlkit_vision_barcode

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The app's fragment transaction helper (R8 moved it here). */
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
}
