package com.syleno.enduser.ui.screens.pickers.simple_list

/** What a tap on a row of the simple list picker asks for. */
enum class SimpleListClickAction { Select }
