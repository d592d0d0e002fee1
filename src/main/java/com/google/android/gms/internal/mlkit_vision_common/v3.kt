package com.google.android.gms.internal.mlkit_vision_common

import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt

/** The app's canvas text helper, which R8 moved here: a label drawn across a marker. */
object v3 {

    /**
     * Draws [text] centred across [canvas] with its baseline at [baseline] pixels, in [color] at
     * [textSize] pixels. [paint]'s other settings are kept; its colour filter is not applied to the text.
     */
    fun a(canvas: Canvas, paint: Paint, text: String, @ColorInt color: Int, textSize: Float, baseline: Int) {
        val textPaint = Paint(paint).apply {
            colorFilter = null
            isAntiAlias = true
            this.color = color
            this.textSize = textSize
            textAlign = Paint.Align.CENTER
        }
        canvas.drawText(text, canvas.width / 2f, baseline.toFloat(), textPaint)
    }
}
