// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// only the members the app calls.
package com.github.mikephil.charting.components;

/** The chart's Legend; this plain chart draws none of it, so only its switch is kept. */
public class Legend extends ComponentBase {
}
