package com.syleno.enduser.ui.screens.features.alert

import androidx.core.view.isVisible
import com.syleno.enduser.databinding.ActivityAlertsBinding

/**
 * The alert screen's observers, one [code] each: 0 shows the view model's rows (and the empty
 * state when no alert is among them), 1 turns the view model's auto refresh on or off.
 */
class AlertsObserver(private val activity: AlertsActivity, private val code: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (code) {
            0 -> {
                val rows = (value as List<*>).filterIsInstance<AlertsViewObject>()
                val binding = activity.binding as ActivityAlertsBinding
                (binding.listAlerts.adapter as AlertsAdapter).submitList(rows)
                binding.textView.isVisible = rows.none { it is AlertsViewObject.Alert }
            }
            1 -> activity.viewModel.autoRefresh(value as Boolean)
        }
    }
}
