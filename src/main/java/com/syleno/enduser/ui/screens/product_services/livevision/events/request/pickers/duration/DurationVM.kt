package com.syleno.enduser.ui.screens.product_services.livevision.events.request.pickers.duration

import androidx.lifecycle.MutableLiveData

/** A footage length offered, in seconds ([option]), and whether it is the one picked. */
data class DurationVM(val option: Int, val selected: MutableLiveData<Boolean>?)

/** What a tap on a duration's row asks for. */
enum class DurationClickAction { RowClicked }
