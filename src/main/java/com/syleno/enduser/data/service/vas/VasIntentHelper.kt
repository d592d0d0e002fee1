package com.syleno.enduser.data.service.vas

import android.content.Intent
import androidx.core.content.IntentCompat
import com.syleno.enduser.definition.tour.TourType

/** Reads the typed extras of the service screens' intents. */
object VasIntentHelper {

    /** The intent's "TOUR_TYPE": a [TourType], or its name as a string. */
    fun getTourTypeExtra(intent: Intent): TourType? =
        intent.getStringExtra("TOUR_TYPE")?.let { name -> TourType.entries.firstOrNull { it.name == name } }
            ?: IntentCompat.getSerializableExtra(intent, "TOUR_TYPE", TourType::class.java)
}
