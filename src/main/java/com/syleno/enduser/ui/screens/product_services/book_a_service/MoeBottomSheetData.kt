package com.syleno.enduser.ui.screens.product_services.book_a_service

/** What a banner sheet shows: its kind ([cause]) and its text ([sn]). */
data class MoeBottomSheetData(val cause: Banner, val sn: BottomSheetSn) {

    enum class Banner { Error, Success }

    /** The sheet's text: a list of [bullets] or one line [txt]. */
    data class BottomSheetSn(val bullets: UiText? = null, val txt: UiText? = null)
}
