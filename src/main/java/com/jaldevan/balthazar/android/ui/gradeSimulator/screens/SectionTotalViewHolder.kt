/*
 * Shows a grade simulator section's score as a "total/max" line in a list row; newInstance
 * inflates the row layout and update fills it for each bound item.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorSection
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.gradeSimulator.databinding.ItemGradeSimulatorSectionTotalBinding

import java.text.DecimalFormat

internal class SectionTotalViewHolder private constructor(val containerView: View, private val binding: ItemGradeSimulatorSectionTotalBinding)
    : BaseListViewHolder<Any>(containerView) {

    /**
     * Items that are not ApiGradeSimulatorSection leave the row untouched; null sub-section or
     * discipline lists add nothing, and a null currentValue counts as 0.
     */
    override fun update(position: Int, item: Any) {
        val section = item as? ApiGradeSimulatorSection
        section?.let {
            binding.txtSectionTotal.text = section.title
            var total = 0.0
            var maxTotal = 0
            section.subSections?.forEach { subSection ->
                total += subSection.disciplines?.sumOf { it.currentValue?.toDouble() ?: 0.0 } ?: 0.0
                maxTotal += subSection.disciplines?.sumOf { it.maxValue } ?: 0
            }
            // "#.##" keeps at most two decimals and drops trailing zeros: current values 12.5 and
            // 3 with max values 20 and 20 give "15.5/40", and a total of 15.0 shows as "15".
            binding.txtSectionTotal.text = "${DecimalFormat("#.##").format(total)}/$maxTotal"
        }
    }

    companion object {
        fun newInstance(context: Context, parent: ViewGroup): SectionTotalViewHolder {
            val binding = ItemGradeSimulatorSectionTotalBinding.inflate(LayoutInflater.from(context), parent, false)
            return SectionTotalViewHolder(binding.root, binding)
        }
    }

}
