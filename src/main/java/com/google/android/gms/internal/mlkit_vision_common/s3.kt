package com.google.android.gms.internal.mlkit_vision_common

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/** The app's list-change helper, which R8 moved here: tells an adapter how its list changed. */
object s3 {

    /**
     * Diffs [old] against [new], rows being the same when [compare] says so, and dispatches the
     * inserts, removals and moves to [adapter].
     */
    fun <T> a(adapter: RecyclerView.Adapter<*>, old: List<T>, new: List<T>, compare: (T, T) -> Boolean) {
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                compare(old[oldItemPosition], new[newItemPosition])
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                old[oldItemPosition] == new[newItemPosition]
        }).dispatchUpdatesTo(adapter)
    }
}
