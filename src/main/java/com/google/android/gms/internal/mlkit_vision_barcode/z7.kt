package com.google.android.gms.internal.mlkit_vision_barcode

import com.syleno.enduser.persistency.sharedpreferences.PreferencesManager
import java.util.Locale

/** The app's number-format helper, which R8 moved here: the locale distances and amounts are written in. */
object z7 {

    /** The language and country of the user's stored country; the device's locale before one is kept. */
    fun a(preferencesManager: PreferencesManager): Locale =
        preferencesManager.getCountry()?.let { Locale(it.languageApiCode ?: "en", it.country_code ?: "") }
            ?: Locale.getDefault()
}
