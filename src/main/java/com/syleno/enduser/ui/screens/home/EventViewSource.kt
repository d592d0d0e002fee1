/*
 * Names where on home an event comes from: the bottom sheet or the screen.
 */
package com.syleno.enduser.ui.screens.home

enum class EventViewSource {
    HOME_BOTTOMSHEET,
    HOME_SCREEN
}
