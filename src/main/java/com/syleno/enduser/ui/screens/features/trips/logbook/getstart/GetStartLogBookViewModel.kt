package com.syleno.enduser.ui.screens.features.trips.logbook.getstart

import com.syleno.enduser.ui.base.BaseViewModel

/** The logbook's entry screen's view model: the screen only moves on, so it has no work of its own. */
class GetStartLogBookViewModel : BaseViewModel()
