package com.syleno.enduser.ui.base.adapter.recycler_view.state

/** What a tap on a [GenericStateCard] asks for. */
enum class GenericCardStateClickAction { Select, Edit, Delete, Reload, AddDevice, LocationPermission }
