package com.syleno.enduser.repository

import androidx.fragment.app.Fragment

/**
 * A toolbar's navigation button, one [code] a screen (27: the footage request, 28: its duration
 * picker): it does what the back key does there.
 */
class FlagClickListener(private val fragment: Fragment, private val code: Int) : () -> Unit {
    override fun invoke() {
        fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
