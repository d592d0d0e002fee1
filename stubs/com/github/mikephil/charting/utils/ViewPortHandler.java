// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// only the members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The area of the chart view the data is drawn in: the view's size less an inset on each side. */
public class ViewPortHandler {
    private final RectF content = new RectF();

    public void setChartDimens(float width, float height, float inset) {
        content.set(inset, inset, width - inset, height - inset);
    }

    public RectF getContentRect() { return content; }
}
