package com.syleno.enduser.ui.screens.features.carbon_footprint.my_carbon_footprint

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.viewbinding.ViewBinding
import com.github.mikephil.charting.charts.LineChart
import com.syleno.fleet.R

/**
 * Hands the touches on a strip beside the carbon chart to the chart, at the same place on the screen,
 * so that a drag from the edge goes on moving the chart's highlight. Made with a screen's binding, on a
 * strip over a map, it keeps the scrolling parents from taking the map's moves.
 */
class BindingTouchListener private constructor(private val fragment: MyCarbonFootprintFragment?, private val binding: ViewBinding?) : View.OnTouchListener {

    constructor(fragment: MyCarbonFootprintFragment) : this(fragment, null)

    /** On a strip over a map in [binding]'s screen; [kind] 1 is the only kind. */
    @Suppress("UNUSED_PARAMETER")
    constructor(binding: ViewBinding, kind: Int) : this(null, binding)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (binding != null) {
            view.parent?.requestDisallowInterceptTouchEvent(event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL)
            return false
        }
        val chart = fragment?.view?.findViewById<LineChart>(R.id.chartView) ?: return false
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val chartAt = IntArray(2).also { chart.getLocationOnScreen(it) }
        val moved = MotionEvent.obtain(event)
        moved.offsetLocation((at[0] - chartAt[0]).toFloat(), (at[1] - chartAt[1]).toFloat())
        return chart.onTouchEvent(moved).also { moved.recycle() }
    }
}
