package com.syleno.enduser.ui.screens.home.adapters

import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.mlkit_vision_common.s3

/** An adapter that notifies itself of the changes between its old and new list. */
interface AutoUpdatableAdapter {

    /** Dispatches the changes from [old] to [new] to this adapter; [compare] matches the same row. */
    fun <T> RecyclerView.Adapter<*>.autoNotify(old: List<T>, new: List<T>, compare: (T, T) -> Boolean) {
        s3.a(this, old, new, compare)
    }
}
