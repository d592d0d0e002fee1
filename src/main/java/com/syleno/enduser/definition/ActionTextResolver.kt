package com.syleno.enduser.definition

import android.content.Context

/** Turns the description id of a vehicle action into the text shown for it. */
object ActionTextResolver {

    /**
     * The app's string named [descriptionId] when there is one, else the id itself; null for a
     * null id.
     */
    fun getDescriptionText(context: Context, descriptionId: String?): String? {
        if (descriptionId.isNullOrEmpty()) return descriptionId
        val resId = context.resources.getIdentifier(descriptionId, "string", context.packageName)
        return if (resId != 0) context.getString(resId) else descriptionId
    }
}
