package com.syleno.enduser.app.common

import android.os.Parcel

/** Writes a presence [flag] followed by [value], the layout the app's parcels use for a nullable Int. */
fun Parcel.writeFlaggedInt(flag: Int, value: Int) {
    writeInt(flag)
    writeInt(value)
}
