package com.syleno.enduser.ui.screens.home.homeviewmodel_scopes

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.syleno.enduser.network.apimodel.ActivityFeedResponse
import com.syleno.enduser.network.apimodel.Alerts
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import com.syleno.enduser.utils.DateUtils

/**
 * Turns a fetched alert or feed list into a badge label, using a timestamp kept in preferences as
 * the last-seen mark.
 */
class HomeViewModelAlertandFeedScoping(
    private val preferencesManager: PreferencesManager
) : LifecycleEventObserver {

    /*
        Alerts Scoping
    */
    val txtCountAlerts = MutableLiveData<String>()

    /*
        Activity Feeds Scoping
    */
    val txtCountFeeds = MutableLiveData<String>()

    /**
     * Any lifecycle event delivered to this observer throws NotImplementedError, so it must not be
     * registered yet.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        TODO("Not yet implemented")
    }

    /**
     * result must be non-empty and an ArrayList at runtime: the cast throws otherwise, and
     * result[0] throws on an empty list.
     */
    fun alertCount(result: List<Alerts>) {

        // sort the list in place by timestamp, newest first
        var newList = result as ArrayList<Alerts>
        // Sorts the caller's list itself, so result[0] below is the newest alert.
        newList.sortByDescending { it.event_ts }
        val currentDate = preferencesManager.crashAlertsUpdate
        //if date is empty save the first timestamp
        if (currentDate.isEmpty()) {
            // The first run stores the newest timestamp as the mark and badges every alert, except
            // that a single alert gives an empty badge.
            preferencesManager.crashAlertsUpdate = result[0].event_ts
            //if list has 1 item so no new items will be added
            if (newList.size == 1) {
                txtCountAlerts.value = EmptyString
                //if item count more than 99 show only 99+
            } else if (newList.size > 99) {
                txtCountAlerts.value = NintyNinePlus
            } else {
                //if items more than one, then show the count
                txtCountAlerts.value = newList.size.toString()
            }
        } else {
            // convert result response to list of dates to compare
            val dateList = result.map { DateUtils.parseDate(it.event_ts) }
            // count the items newer than the last saved update
            val latestDate =
                dateList.count { it != null && DateUtils.parseDate(preferencesManager.crashAlertsUpdate)!! < it }
            //if no item is newer than the last saved update
            if (latestDate == 0) {
                // save the first timestamp and show an empty count
                preferencesManager.crashAlertsUpdate = result[0].event_ts
                // Resets the mark to the newest timestamp; a list with 3 alerts newer than the
                // mark keeps the old mark and shows "3".
                txtCountAlerts.value = EmptyString
            } else {
                //if item is more than 99 show only  99+
                if (latestDate > 99) {
                    txtCountAlerts.value = NintyNinePlus
                } else {
                    // show the count number
                    txtCountAlerts.value = latestDate.toString()
                }
            }

        }

    }

    /**
     * result must be non-empty; unlike alertCount, the caller's list is left unsorted.
     */
    fun activityFeedCount(result: List<ActivityFeedResponse>) {
        val newFeedList = result.sortedByDescending { it.out_event_ts }
        val currentFeedsDate = preferencesManager.crashFeedUpdate
        //if date is empty update with the first ts
        if (currentFeedsDate.isEmpty()) {
            // result[0] is the first unsorted item, not necessarily the newest, so the stored mark
            // may be older than some feeds.
            preferencesManager.crashFeedUpdate = result[0].out_event_ts ?: EmptyString
            //if count more than 99 show only 99+ string
            if (newFeedList.size > 99) {
                txtCountFeeds.value = NintyNinePlus
            } else {
                //show the count of the feeds
                txtCountFeeds.value = result.size.toString()
            }
        } else {
            //get the parsed date list
            val localDateFeedList = result.map { res -> DateUtils.parseDate(res.out_event_ts) }
            // count the feeds newer than the previous ts
            val latestDateFeed =
                localDateFeedList.count { it != null && DateUtils.parseDate(preferencesManager.crashFeedUpdate)!! < it }
            //if no newer feed
            if (latestDateFeed == 0) {
                //save first ts
                preferencesManager.crashFeedUpdate =
                    result[0].out_event_ts ?: EmptyString
                //show the count as empty string
                txtCountFeeds.value = EmptyString
            } else {
                //if more than 99 show 99+
                if (latestDateFeed > 99) {
                    txtCountFeeds.value = NintyNinePlus
                } else {
                    //if less show the count to UI
                    txtCountFeeds.value = latestDateFeed.toString()
                }
            }
        }
    }
}
