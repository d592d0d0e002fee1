package com.syleno.enduser.ui.screens.features.alert

import com.syleno.enduser.network.apimodel.Alerts

/** A row of the alert list: an alert, or the "load more" row under the last page read. */
sealed class AlertsViewObject {
    class Alert(val alert: Alerts) : AlertsViewObject()

    object LoadMore : AlertsViewObject()
}
