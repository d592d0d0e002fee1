/*
 * Lists the kinds of events to report; its single value is a daily trip click.
 */
package com.syleno.enduser.ui.screens.home

enum class EventType {
    CLICK_DAILY_TRIP
}
