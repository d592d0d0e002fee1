/*
 * Draws the carbon chart like the stock line renderer and adds an icon over the highlighted entry.
 */
package com.syleno.enduser.ui.screens.features.carbon_footprint.my_carbon_footprint

import android.graphics.Bitmap
import android.graphics.Canvas
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/** Draws the carbon chart, marking the touched day with [touchedIcon] centred on its point. */
class CarbonChartRenderer(
    chart: LineChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
    private val touchedIcon: Bitmap
) : LineChartRenderer(chart, animator, viewPortHandler) {

    override fun drawHighlighted(canvas: Canvas, set: LineDataSet, entry: Entry) {
        // The stock highlight is drawn first, so the icon paints over it.
        super.drawHighlighted(canvas, set, entry)
        val point = toPixel(set, entry)
        // Offsets by half the bitmap's size to centre the icon on the point. A 24×24 icon at point
        // (100, 50) is drawn from (88, 38).
        canvas.drawBitmap(touchedIcon, point.x - touchedIcon.width / 2f, point.y - touchedIcon.height / 2f, null)
    }
}
