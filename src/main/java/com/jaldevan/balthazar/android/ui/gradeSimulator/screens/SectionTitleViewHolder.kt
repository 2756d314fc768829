/*
 * Draws a section's title row with optional coefficient and grade column headers, built once per
 * holder through newInstance. update accepts only a String title and ignores other items. Each
 * label is shown only when it is non-empty. The title's start padding depends on whether both
 * headers are present.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.gradeSimulator.databinding.ItemGradeSimulatorSectionTitleBinding

internal class SectionTitleViewHolder private constructor(
    val containerView: View,
    private val binding: ItemGradeSimulatorSectionTitleBinding,
    private val coeffColumnLabel: String?,
    private val gradeColumnLabel: String?
) : BaseListViewHolder<Any>(containerView) {

    companion object {

        fun newInstance(
            context: Context,
            parent: ViewGroup,
            coeffColumnLabel: String?,
            gradeColumnLabel: String?
        ): SectionTitleViewHolder {
            val binding = ItemGradeSimulatorSectionTitleBinding.inflate(LayoutInflater.from(context), parent, false)
            return SectionTitleViewHolder(binding.root, binding, coeffColumnLabel, gradeColumnLabel)
        }

    }

    override fun update(position: Int, item: Any) {
        (item as? String)?.let {
            binding.txtSectionTitle.text = it
            // Both branches set visibility, so a recycled row never keeps a label from an earlier
            // binding.
            coeffColumnLabel.takeIf {
                !coeffColumnLabel.isNullOrEmpty()
            }?.let {
                binding.txtCoeffLabel.text = it
                binding.txtCoeffLabel.visibility = View.VISIBLE
            } ?: run {
                binding.txtCoeffLabel.visibility = View.GONE
            }
            gradeColumnLabel.takeIf {
                !gradeColumnLabel.isNullOrEmpty()
            }?.let {
                binding.txtGradeLabel.text = it
                binding.txtGradeLabel.visibility = View.VISIBLE
            } ?: run {
                binding.txtGradeLabel.visibility = View.GONE
            }

            // Set extra padding on title depending on columns
            if (!gradeColumnLabel.isNullOrEmpty() && !coeffColumnLabel.isNullOrEmpty()) {
                binding.txtSectionTitle.setPadding(
                    30.getAsPx(), binding.txtSectionTitle.paddingTop,
                    binding.txtSectionTitle.paddingEnd, binding.txtSectionTitle.paddingBottom
                )
            } else {
                binding.txtSectionTitle.setPadding(
                    16.getAsPx(), binding.txtSectionTitle.paddingTop,
                    binding.txtSectionTitle.paddingEnd, binding.txtSectionTitle.paddingBottom
                )
            }
        }
    }

}
