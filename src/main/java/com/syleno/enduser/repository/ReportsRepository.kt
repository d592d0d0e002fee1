package com.syleno.enduser.repository

import com.syleno.enduser.models.ReportListModel
import com.syleno.enduser.models.ReportResultModel

/** The reports the user may run, and a report's rows. */
interface ReportsRepository {

    /** The user's reports. */
    suspend fun getReportsList(): ReportListModel

    /** The report's rows for the vehicle from [startDate] to [endDate] (yyyy-MM-dd). */
    suspend fun generateReport(reportId: Int, vehicleId: Long, startDate: String, endDate: String): List<ReportResultModel>
}
