package com.syleno.enduser.utils.app

/** The phone number as shown to the user: trimmed, or null when there is none. */
val String?.phoneNumberFormatted: String?
    get() = this?.trim()?.takeIf { it.isNotEmpty() }
