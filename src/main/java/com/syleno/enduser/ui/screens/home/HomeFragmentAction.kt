package com.syleno.enduser.ui.screens.home

/** A callback that gets one value, as the permissions helper reports denied permissions. */
fun interface HomeFragmentAction<T> {
    operator fun invoke(value: T)
}
