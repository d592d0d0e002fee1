package com.syleno.enduser.ui.screens.features.reports

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.internal.mlkit_vision_common.R3
import com.syleno.fleet.R
import ct.utils.strings.StringRef

/** The reports screen's state line: says it is loading, the error or that there is nothing, and hides while the tabs show. */
class ReportsStateContainer(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun renderContentState(reportsContents: List<ReportContent>) {
        visibility = View.GONE
    }

    fun renderErrorState(error: StringRef) = show(error)

    fun renderLoadingState() = show(R3.b(R.string.reports_loading, null))

    fun renderEmptyState(emptyStateDomain: StringRef) = show(emptyStateDomain)

    private fun show(message: StringRef) {
        text = message.getString(resources)
        visibility = View.VISIBLE
    }
}
