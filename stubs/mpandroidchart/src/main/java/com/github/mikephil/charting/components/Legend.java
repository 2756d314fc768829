// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry here): charts that
// draw their data as plain shapes on a Canvas, with the members the app calls.
package com.github.mikephil.charting.components;

/** The chart's legend (drawn under the chart: a colour box and the label of each data set). */
public class Legend extends ComponentBase {
}
