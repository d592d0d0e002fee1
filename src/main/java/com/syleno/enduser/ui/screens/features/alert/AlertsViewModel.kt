package com.syleno.enduser.ui.screens.features.alert

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syleno.enduser.network.apimodel.Alerts
import com.syleno.enduser.repository.AlertsRepository
import com.syleno.enduser.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The alert list: the user's alerts, read page by page (newest first) and narrowed by the search
 * text, with a "load more" row while the last page read was full. While auto refresh is on, the
 * alerts are read again every [AUTO_REFRESH_MILLIS].
 */
@HiltViewModel
class AlertsViewModel @Inject constructor(
    private val alertsRepository: AlertsRepository
) : BaseViewModel() {

    private val _alertsLiveData = MutableLiveData<List<AlertsViewObject>>()
    val alertsLiveData: LiveData<List<AlertsViewObject>> = _alertsLiveData

    private val alerts = mutableListOf<Alerts>()
    private var page = 0
    private var hasMore = false
    private var query = ""
    private var autoRefreshJob: Job? = null

    init {
        reload()
    }

    /** Reads the alerts again from the first page. */
    fun reload() = load(0)

    /** Reads the page after the last one read. */
    fun loadMore() = load(page + 1)

    /** Lists only the alerts whose registration, group, trigger or message holds [text]. */
    fun search(text: String?) {
        query = text.orEmpty().trim()
        show()
    }

    /** Starts or stops reading the alerts again every [AUTO_REFRESH_MILLIS]. */
    fun autoRefresh(enabled: Boolean) {
        autoRefreshJob?.cancel()
        autoRefreshJob = if (!enabled) null else viewModelScope.launch {
            while (true) {
                delay(AUTO_REFRESH_MILLIS)
                reload()
            }
        }
    }

    private fun load(pageToRead: Int) {
        viewModelScope.launch {
            try {
                val rows = alertsRepository.fetchAlerts(pageToRead).orEmpty()
                if (pageToRead == 0) alerts.clear()
                alerts += rows
                page = pageToRead
                hasMore = rows.size == PAGE_SIZE
                show()
            } catch (e: Throwable) {
                sendErrorMessage(e)
            }
        }
    }

    private fun show() {
        val matching = alerts.filter { alert ->
            listOf(alert.registration, alert.group_description, alert.trigger_description, alert.notification_msg)
                .any { it.contains(query, ignoreCase = true) }
        }
        _alertsLiveData.value = matching.map { AlertsViewObject.Alert(it) } + listOfNotNull(AlertsViewObject.LoadMore.takeIf { hasMore })
    }

    companion object {
        /** The alerts the server sends a page. */
        const val PAGE_SIZE = 50
        const val AUTO_REFRESH_MILLIS = 30_000L
    }
}
