/*
 * Draws the footer row that closes a section, tinted with the color of its last sub-section.
 * newInstance inflates the binding and wraps it, and update styles the background from a
 * SectionFooter item. Items of any other type are ignored and leave the view unchanged.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.gradeSimulator.databinding.ItemGradeSimulatorSectionFooterBinding
import timber.log.Timber

internal class SectionFooterViewHolder private constructor(
    val containerView: View,
    private val binding: ItemGradeSimulatorSectionFooterBinding
) : BaseListViewHolder<Any>(containerView) {

    companion object {

        fun newInstance(context: Context, parent: ViewGroup): SectionFooterViewHolder {
            val binding = ItemGradeSimulatorSectionFooterBinding.inflate(LayoutInflater.from(context), parent, false)
            return SectionFooterViewHolder(binding.root, binding)
        }

    }

    override fun update(position: Int, item: Any) {
        (item as? SectionFooter)?.let {
            // A null or empty color removes the background completely, so a recycled row does not
            // keep the tint from its last binding.
            if (it.lastSubSectionColor.isNullOrEmpty()) {
                binding.backgroundSectionFooter.setBackgroundResource(0)
            } else {
                // Tint is reset before applying the new one, since the color is applied as a background tint
                try {
                    binding.backgroundSectionFooter.setBackgroundResource(R.drawable.bg_color_bottomleft_radius_8dp)
                    binding.backgroundSectionFooter.backgroundTintList = null
                    // Color.parseColor throws on a string it cannot parse. The catch then leaves
                    // the rounded drawable in place with no tint and logs the failure.
                    val color = Color.parseColor(it.lastSubSectionColor)
                    binding.backgroundSectionFooter.backgroundTintList = ColorStateList.valueOf(color)
                } catch (e: Exception) {
                    Timber.e("Could not apply sub-section background color")
                }
            }
        }
    }

}
