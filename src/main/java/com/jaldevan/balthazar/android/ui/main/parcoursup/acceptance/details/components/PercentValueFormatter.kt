/*
 * Turns chart values into one-decimal percent text, so 12.34f becomes "12.3%".
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components

import com.github.mikephil.charting.formatter.ValueFormatter

class PercentValueFormatter : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return String.format("%.1f%%", value)
    }
}
