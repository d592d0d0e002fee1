package com.syleno.enduser.ui.screens.unavailable_service

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.syleno.fleet.R

/** The moves of UnavailableServiceFragment in nav_unavailable_service. */
class UnavailableServiceFragmentDirections private constructor() {
    companion object {
        /** The success dialog: [title], [description] and its button's text; its answer goes under [requestKey]. */
        fun actionUnavailableServiceFragmentToWithDescriptionDialog(
            title: String,
            description: String,
            actionButtonText: String,
            requestKey: String
        ): NavDirections = object : NavDirections {
            override val actionId = R.id.actionUnavailableServiceFragmentToWithDescriptionDialog
            override val arguments: Bundle = bundleOf(
                "title" to title, "description" to description, "actionButtonText" to actionButtonText, "requestKey" to requestKey
            )
        }
    }
}
