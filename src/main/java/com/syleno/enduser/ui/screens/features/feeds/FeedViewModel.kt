package com.syleno.enduser.ui.screens.features.feeds

import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The activity feed screen's view model: its progress events and the queue of the user's actions on the screen. */
@HiltViewModel
class FeedViewModel @Inject constructor() : BaseViewModel() {

    val activityQueue = ArrayDeque<ActivityLog>()

    fun addActivityToQueue(activityLog: ActivityLog) {
        activityQueue.addLast(activityLog)
    }
}
