/*
 * Wraps a report's record list, which is nullable; check before iterating.
 */
package com.syleno.enduser.network.apimodel.reports

data class ReportResult( var records: ArrayList<Records>?)
