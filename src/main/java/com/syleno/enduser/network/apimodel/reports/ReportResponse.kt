/*
 * Report reply: id and message default to empty; result is nullable.
 */
package com.syleno.enduser.network.apimodel.reports

data class ReportResponse(var mobile_report_id: String = "",var out_message: String = "",
                          var report_result: ReportResult?)
