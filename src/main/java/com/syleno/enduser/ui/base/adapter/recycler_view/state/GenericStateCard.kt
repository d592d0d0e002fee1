package com.syleno.enduser.ui.base.adapter.recycler_view.state

/** A list row that is not one of the list's own items: a card whose [data] says what it stands for. */
data class GenericStateCard(val data: Any? = null)
