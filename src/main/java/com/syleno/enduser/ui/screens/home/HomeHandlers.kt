package com.syleno.enduser.ui.screens.home

import android.view.View

/**
 * Click callbacks for the home screen; each receives the clicked view, except onDownloadLogBook,
 * which takes no argument. The service tiles and reset zoom are also called in code with a null view.
 */
interface HomeHandlers {
    fun onClickFilterView(view: View)
    fun onClickFilter(view: View)
    fun onClickEndGroupSearch(view: View)
    fun onClickVehicleList(view: View)
    fun onClickTrips(view: View)
    fun onClickTripMode(view: View)
    fun onClickFollowMode(view: View)
    fun onClickTyres(view: View?)
    fun onClickReports(view: View)
    fun onClickProtector(view: View?)
    fun onClickService(view: View)
    fun onClickInsurance(view: View?)
    fun onClickLiveVision(view: View?)
    fun onClickCarWatch(view: View?)
    fun onClickRefresh(view: View)
    fun onClickImmobolise(view: View?)
    fun onClickMapTiles(view: View)
    fun onClickSliderDefault(view: View)
    fun onFabClick(view: View)
    fun onResetZoom(view: View?)
    fun onDownloadLogBook()
    fun onAutoRefreshWarningSettings(view: View)
    fun onAutoRefreshWarningDismiss(view: View)
}
