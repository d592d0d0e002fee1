// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// only the members the app calls. A part of the chart that may be switched off.
package com.github.mikephil.charting.components;

/** A part of the chart (axis, legend, description) that is drawn only while enabled. */
public class ComponentBase {
    private boolean enabled = true;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
