// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The lines a chart draws. */
public class LineData {
    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) { this.dataSets = Arrays.asList(dataSets); }

    public List<LineDataSet> getDataSets() { return dataSets; }
}
