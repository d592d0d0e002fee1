package com.syleno.enduser.utils.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.google.android.gms.internal.mlkit_vision_common.I3

/** Builds vehicle marker icons: the vehicle icon tinted with its colour and turned to its bearing, with or without a label. */
object MarkerIconFactory {

    /**
     * The vehicle icon ([sizeDp] wide, a quarter bigger when [isChosen]) with [text] written on a
     * white label under it (white text on dark grey when [isDarkMode]); the label is outlined when
     * [isChosen].
     */
    fun createMarkerIcon(
        icon: Drawable,
        colorCode: Double,
        bearing: Int,
        context: Context,
        text: String,
        showInfo: Boolean,
        isChosen: Boolean,
        sizeDp: Int,
        isDarkMode: Boolean = false
    ): Drawable {
        val iconSize = if (isChosen) I3.b(sizeDp) * 5 / 4 else I3.b(sizeDp)
        val textPaint = Paint().apply {
            color = if (isDarkMode) Color.WHITE else Color.BLACK
            textSize = I3.a(12f).toFloat()
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
        }
        val padding = I3.b(4)
        val labelWidth = textPaint.measureText(text).toInt() + 2 * padding
        val labelHeight = (textPaint.descent() - textPaint.ascent()).toInt() + padding
        val width = maxOf(iconSize, labelWidth)
        // The icon keeps the bitmap's centre, so the marker's centre anchor stays on the vehicle.
        val height = iconSize + 2 * labelHeight
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawVehicle(canvas, icon, colorCode, bearing, context, width / 2f, height / 2f, iconSize)
        val top = (height / 2f + iconSize / 2f)
        val label = RectF((width - labelWidth) / 2f, top, (width + labelWidth) / 2f, top + labelHeight)
        canvas.drawRoundRect(label, padding.toFloat(), padding.toFloat(), Paint().apply { color = if (isDarkMode) Color.DKGRAY else Color.WHITE; isAntiAlias = true })
        if (isChosen || showInfo) {
            canvas.drawRoundRect(label, padding.toFloat(), padding.toFloat(), Paint().apply {
                color = Color.BLACK
                style = Paint.Style.STROKE
                strokeWidth = if (isChosen) I3.a(1.5f).toFloat() else 1f
                isAntiAlias = true
            })
        }
        canvas.drawText(text, width / 2f, label.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        return BitmapDrawable(context.resources, bitmap)
    }

    /** The vehicle icon alone, [sizePx] square, tinted and turned to [bearing]. */
    fun createMarkerIconDefault(icon: Drawable, colorCode: Double, context: Context, bearing: Int, sizePx: Int): Drawable {
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        drawVehicle(Canvas(bitmap), icon, colorCode, bearing, context, sizePx / 2f, sizePx / 2f, sizePx)
        return BitmapDrawable(context.resources, bitmap)
    }

    private fun drawVehicle(canvas: Canvas, icon: Drawable, colorCode: Double, bearing: Int, context: Context, cx: Float, cy: Float, size: Int) {
        val tinted = ColorTint.tintDrawable(icon, colorCode, context, 1f)
        tinted.setBounds((cx - size / 2f).toInt(), (cy - size / 2f).toInt(), (cx + size / 2f).toInt(), (cy + size / 2f).toInt())
        canvas.save()
        canvas.rotate(bearing.toFloat(), cx, cy)
        tinted.draw(canvas)
        canvas.restore()
    }
}
