package com.google.android.gms.internal.mlkit_vision_common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Sets up a list that scrolls sideways. */
object C3 {
    /** Lays out [recyclerView]'s items in one horizontal row. */
    @JvmStatic
    fun a(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
    }
}
