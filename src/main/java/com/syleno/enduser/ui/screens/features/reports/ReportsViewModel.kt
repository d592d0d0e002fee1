/*
 * Publishes one state for the reports screen through reportsUmf. The state starts as Loading and
 * is replaced once, by the result of loadReports. loadReports loads the report list into
 * ListHelpers and looks up the speeding report there. It then generates that report for the
 * fleet's first vehicle with an id and caches the rows through ListHelpers. The state becomes
 * Empty when the report or the vehicle is missing, and Error when any step throws.
 */
package com.syleno.enduser.ui.screens.features.reports

import androidx.lifecycle.viewModelScope
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.syleno.enduser.app.datamodel.DataHelper
import com.syleno.enduser.data.fleet.FleetUnit
import com.syleno.enduser.network.apimodel.reports.ReportConstants
import com.syleno.enduser.repository.ReportsRepository
import com.syleno.enduser.ui.base.BaseViewModel
import com.syleno.enduser.utils.ListHelpers
import com.syleno.fleet.R
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Loads the user's reports and the speeding report's rows for the fleet's first vehicle over the
 * report's longest period, into the report caches the report pages read.
 */
@HiltViewModel
class ReportsViewModel @Inject constructor(
    private val reportsRepository: ReportsRepository
) : BaseViewModel() {

    private val _reportsUmf = MutableStateFlow<LoadReportsUmf>(LoadReportsUmf.Loading)
    val reportsUmf: StateFlow<LoadReportsUmf> = _reportsUmf

    /**
     * The loading runs once, when the view model is created; nothing here reloads later.
     */
    init {
        viewModelScope.launch { _reportsUmf.value = loadReports() }
    }

    private suspend fun loadReports(): LoadReportsUmf = try {
        ListHelpers.loadReportList(reportsRepository.getReportsList())
        val report = ListHelpers.getReport(ReportConstants.REPORT_SPEEDING_ID)
        // Uses the first fleet unit whose id is not null. A null fleet list gives null, which
        // leads to Empty.
        val vehicleId = DataHelper.instance.getFleetList<FleetUnit>()?.firstNotNullOfOrNull { it.id }
        if (report == null || vehicleId == null) {
            LoadReportsUmf.Empty(R3.b(R.string.reports_empty, null))
        } else {
            val end = LocalDate.now()
            // The range counts both ends. A maximumDateRange of "7" gives start = end minus 6
            // days, seven days in all. A missing or non-numeric value counts as 1, so start equals
            // end and only today is covered.
            val start = end.minusDays((report.maximumDateRange?.toLongOrNull() ?: 1L) - 1)
            ListHelpers.loadReportResults(
                reportsRepository.generateReport(report.mobileReportId, vehicleId, start.toString(), end.toString())
            )
            LoadReportsUmf.Content(listOf(ReportContent.Speeding(vehicleId.toString(), start.toString(), end.toString())))
        }
    } catch (e: Throwable) {
        // Any throwable from the steps above lands here. The exception's message is passed through
        // R3.c when there is one; otherwise the reports_error string is used.
        LoadReportsUmf.Error(e.message?.let(R3::c) ?: R3.b(R.string.reports_error, null))
    }
}
