package com.google.android.gms.measurement.internal

/**
 * What R8 left, in this package, of the app's handling of coordinates it could not read: the call
 * takes nothing and gives nothing back, so it does nothing; the caller answers "not valid".
 */
object t {
    fun c() {}
}
