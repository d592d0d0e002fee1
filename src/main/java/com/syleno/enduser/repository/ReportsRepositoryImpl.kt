/*
 * Reads the report list through the shared session parameters with version 2. It also runs a
 * report through a request built from the stored login and pulls the rows out of the raw JSON
 * answer. The rows sit at report_result.records, and that path is read by hand rather than through
 * a response model.
 */
package com.syleno.enduser.repository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.syleno.enduser.models.ReportListModel
import com.syleno.enduser.models.ReportResultModel
import com.syleno.enduser.network.ApiService
import com.syleno.enduser.network.call
import com.syleno.enduser.network.requests.reports.ReportGenerateV2Req
import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import javax.inject.Inject

/** Reads the reports through the JSON-RPC API. */
class ReportsRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    private val preferencesManager: PreferencesManager
) : ReportsRepository {

    override suspend fun getReportsList(): ReportListModel =
        apiService.call("get_reports_list", preferencesManager.sessionParams("version" to 2))

    override suspend fun generateReport(reportId: Int, vehicleId: Long, startDate: String, endDate: String): List<ReportResultModel> {
        // Without a stored login the request still goes out, with an empty user id and a null
        // client user id.
        val login = preferencesManager.loginModel
        val response = apiService.call<JsonObject>(
            "generate_report_v2",
            ReportGenerateV2Req(reportId, login?.out_user_id.orEmpty(), login?.out_client_user_id, vehicleId, startDate, endDate)
        )
        // Either a missing report_result object or a missing records field gives null here.
        val records = response.getAsJsonObject("report_result")?.get("records")
        // The TypeToken keeps the List element type that erasure would drop. Gson turns a null
        // element into null, so a missing records field ends as an empty list.
        return Gson().fromJson<List<ReportResultModel>>(records, object : TypeToken<List<ReportResultModel>>() {}.type).orEmpty()
    }
}
