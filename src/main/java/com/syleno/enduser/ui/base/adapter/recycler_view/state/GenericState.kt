package com.syleno.enduser.ui.base.adapter.recycler_view.state

/** What a [GenericStateCard] tells in place of a list's items: none to show, or they could not be loaded. */
enum class GenericState { NoData, Error }
