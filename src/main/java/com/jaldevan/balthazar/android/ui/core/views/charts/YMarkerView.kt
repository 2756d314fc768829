/*
 * Shows a marker popup when a chart entry is highlighted, with the entry's Y value formatted by
 * the given ValueFormatter. The popup is placed centred above the touched point.
 */
package com.jaldevan.balthazar.android.ui.core.views.charts

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.jaldevan.balthazar.android.R

class YMarkerView(context: Context?, yValueFormatter: ValueFormatter) : MarkerView(context, R.layout.view_chart_marker) {
    private val txtValue : TextView = findViewById(R.id.txt_value)!!
    private val valueFormatter  = yValueFormatter

    override fun refreshContent(e: Entry, highlight: Highlight) {
        txtValue.text = valueFormatter.getFormattedValue(e.y)
        // The text is set first so that the base class lays out the marker with the new value.
        super.refreshContent(e, null)
    }

    override fun getOffset(): MPPointF {
        // For a 120x60 marker, the offset is (-60, -60). This puts the bottom centre of the marker
        // on the highlighted point.
        return MPPointF(-(width/2).toFloat(), -height.toFloat())
    }
}
