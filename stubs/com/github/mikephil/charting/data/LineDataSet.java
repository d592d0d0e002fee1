// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// only the members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import java.util.List;

/** The points of one line, drawn in one colour. */
public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.WHITE;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() { return entries; }

    public String getLabel() { return label; }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; }
}
