package com.syleno.enduser.ui.screens.features.about

/** The screen that shows the about pages. */
interface AboutHost
