package com.syleno.enduser.ui.screens.features.reports

import ct.utils.strings.StringRef

/** What the reports screen shows: loading, the report tabs, an error or an empty state. */
sealed class LoadReportsUmf {
    object Loading : LoadReportsUmf()
    data class Content(val reportsContents: List<ReportContent>) : LoadReportsUmf()
    data class Error(val error: StringRef) : LoadReportsUmf()
    data class Empty(val emptyStateDomain: StringRef) : LoadReportsUmf()
}
