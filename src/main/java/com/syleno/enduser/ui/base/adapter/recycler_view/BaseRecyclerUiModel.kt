package com.syleno.enduser.ui.base.adapter.recycler_view

/** A list row's model: the [data] that the row shows. */
interface BaseRecyclerUiModel<T> {
    val data: T
}
