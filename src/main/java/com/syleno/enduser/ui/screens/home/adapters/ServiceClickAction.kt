/*
 * Names the only click kind a service row reports.
 */
package com.syleno.enduser.ui.screens.home.adapters

public enum class ServiceClickAction {
    SERVICE_CARD
}
