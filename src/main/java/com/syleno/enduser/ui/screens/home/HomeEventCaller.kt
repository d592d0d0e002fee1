/*
 * Lists the two triggers of a home event: a click or a data update.
 */
package com.syleno.enduser.ui.screens.home

enum class HomeEventCaller {
    CLICK,
    DATA_UPDATE
}
