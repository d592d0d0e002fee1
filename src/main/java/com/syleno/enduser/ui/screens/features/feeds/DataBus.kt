package com.syleno.enduser.ui.screens.features.feeds

import com.syleno.enduser.utils.Constants
import de.greenrobot.event.EventBus
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The alert and feed screens' shared filter: the vehicle (VIN) each list is narrowed to, if any; the feed
 * screen's search, tab and refresh for its tabs.
 */
object DataBus {
    val affectedVin = MutableStateFlow<String?>(null)
    val feedVin = MutableStateFlow<String?>(null)

    fun clearAffectedVin() { affectedVin.value = null }

    fun clearFeedVin() { feedVin.value = null }

    /** The label of the feed screen's selected tab. */
    val feedFilter = MutableStateFlow(Constants.ALL)

    fun sendSearch(text: String) = EventBus.getDefault().post(FeedSearch(text))

    fun sendFilter(filter: String) { feedFilter.value = filter }

    fun sendReload() = EventBus.getDefault().post(FeedReload())
}
