package com.google.android.gms.internal.mlkit_vision_common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** The app's bitmap helpers, which R8 moved here: a drawable drawn into a new bitmap. */
object t3 {

    /** The drawable resource [id] drawn into a new bitmap; null when the resource can't be loaded. */
    fun a(context: Context, @DrawableRes id: Int): Bitmap? = ContextCompat.getDrawable(context, id)?.let { b(it) }

    /** [drawable] drawn at its intrinsic size into a new, mutable ARGB bitmap. */
    fun b(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
