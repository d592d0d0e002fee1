package com.syleno.enduser.ui.screens.features.carbon_footprint.my_carbon_footprint

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.charts.LineChart
import com.syleno.fleet.R

/**
 * Hands the touches on a strip beside the carbon chart to the chart, at the same place on the screen,
 * so that a drag from the edge goes on moving the chart's highlight.
 */
class BindingTouchListener(private val fragment: MyCarbonFootprintFragment) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val chart = fragment.view?.findViewById<LineChart>(R.id.chartView) ?: return false
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val chartAt = IntArray(2).also { chart.getLocationOnScreen(it) }
        val moved = MotionEvent.obtain(event)
        moved.offsetLocation((at[0] - chartAt[0]).toFloat(), (at[1] - chartAt[1]).toFloat())
        return chart.onTouchEvent(moved).also { moved.recycle() }
    }
}
