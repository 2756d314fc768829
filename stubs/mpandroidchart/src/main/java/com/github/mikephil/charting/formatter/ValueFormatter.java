// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry here): charts that
// draw their data as plain shapes on a Canvas, with the members the app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.PieEntry;

/** Turns values into the text the chart draws; subclasses override what they need. */
public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getPieLabel(float value, PieEntry pieEntry) {
        return getFormattedValue(value);
    }
}
