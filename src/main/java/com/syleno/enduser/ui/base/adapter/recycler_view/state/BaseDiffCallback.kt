/*
 * Routes DiffUtil's item, content and payload checks to the subclass hooks when both items are
 * instances of itemClass. Any mixed or other pair falls back to equals.
 */
package com.syleno.enduser.ui.base.adapter.recycler_view.state

import androidx.recyclerview.widget.DiffUtil
import kotlin.reflect.KClass

/**
 * Diffs the rows of a [BaseRecyclerAdapter]: items of [itemClass] go to the subclass's checks,
 * any other pair is compared by equality.
 */
abstract class BaseDiffCallback(private val itemClass: KClass<*>) : DiffUtil.ItemCallback<Any>() {

    abstract fun itemsTheSame(oldItem: Any, newItem: Any): Boolean

    abstract fun contentsTheSame(oldItem: Any, newItem: Any): Boolean

    /**
     * Called only when both items are instances of itemClass. What it returns is handed to the
     * partial bind as a payload.
     */
    abstract fun changePayload(oldItem: Any, newItem: Any): Any?

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        if (itemClass.isInstance(oldItem) && itemClass.isInstance(newItem)) itemsTheSame(oldItem, newItem)
        else oldItem == newItem

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean =
        if (itemClass.isInstance(oldItem) && itemClass.isInstance(newItem)) contentsTheSame(oldItem, newItem)
        else oldItem == newItem

    /**
     * Pairs outside itemClass get no payload, so DiffUtil rebinds a changed row of that kind in
     * full.
     */
    override fun getChangePayload(oldItem: Any, newItem: Any): Any? =
        if (itemClass.isInstance(oldItem) && itemClass.isInstance(newItem)) changePayload(oldItem, newItem)
        else null
}
