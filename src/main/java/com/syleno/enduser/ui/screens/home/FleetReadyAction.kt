package com.syleno.enduser.ui.screens.home

import com.google.android.gms.internal.mlkit_vision_common.H3

/**
 * Performs the UI update when fleet readiness changes.
 *
 * @param activity The containing [HomeActivity], used to access its binding
 *                 and ViewModel.
 */
class FleetReadyAction(
    private val activity: HomeActivity,
) {
    /**
     * Applies the effects of a fleet-ready state change.
     *
     * @param visible `true` when the fleet is ready.
     */
    suspend fun invoke(visible: Boolean) {
        // A false value changes nothing: the row and the filter flag are left as the last true
        // value set them.
        if (!visible) return

        val bookServiceRow = activity.binding.bookServiceRow
        // The book-service row is toggled by whether BOOK_SERVICE is subscribed; both branches
        // pass the same row.
        if (_COROUTINE.a.a(SubscribedService.BOOK_SERVICE, null)) {
            H3.f(bookServiceRow, null)
        } else {
            H3.c(bookServiceRow, null)
        }

        // Set only after the row is updated, and only on a true value.
        activity.mHomeViewModel.showVehicleFilter.value = true
    }
}
