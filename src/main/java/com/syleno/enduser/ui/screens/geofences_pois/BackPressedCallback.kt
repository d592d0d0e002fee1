package com.syleno.enduser.ui.screens.geofences_pois

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/** The back key on a screen of a navigation graph, one [code] a screen (8: the footage duration picker): back to the screen before. */
class BackPressedCallback(private val fragment: Fragment, private val code: Int) : (Any?) -> Unit {
    override fun invoke(callback: Any?) {
        fragment.findNavController().navigateUp()
    }
}
