/*
 * Function object that takes an exception, a unique id and a progress flag, and passes all three
 * unchanged to the view model's oneOffReqHandleConnError.
 */
package com.syleno.enduser.ui.screens.home

internal class MarketingCampaignsErrorHandler(
    private val viewModel: HomeViewModel,
) : (Throwable, String, Boolean) -> Unit {

    override operator fun invoke(exc: Throwable, uniqueId: String, showProgress: Boolean) {
        viewModel.oneOffReqHandleConnError(exc, uniqueId, showProgress)
    }
}
