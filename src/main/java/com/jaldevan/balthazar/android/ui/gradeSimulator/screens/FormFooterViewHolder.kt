/*
 * Shows the footer text of a grade simulator form as the last row of the list. update accepts any
 * item but only writes footerLabel when the item is an ApiGradeSimulatorForm. newInstance inflates
 * the footer binding and wraps its root.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorForm
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.gradeSimulator.databinding.ItemGradeSimulatorFormFooterBinding

internal class FormFooterViewHolder private constructor(val containerView: View,
                                                        private val binding: ItemGradeSimulatorFormFooterBinding):
        BaseListViewHolder<Any>(containerView) {


    /**
     * For any other item type the cast yields null and the text view keeps whatever a recycled row
     * last showed.
     */
    override fun update(position: Int, item: Any) {
        val form = item as? ApiGradeSimulatorForm
        form?.apply {
            binding.txtFooter.text = footerLabel
        }
    }

    companion object {
        fun newInstance(context: Context,
                        parent: ViewGroup): FormFooterViewHolder {

            // attachToParent is false, so the adapter is left to add the row while parent still
            // supplies the layout params.
            val layoutBinding = ItemGradeSimulatorFormFooterBinding.inflate(
                    LayoutInflater.from(context), parent,
                    false
            )
            return FormFooterViewHolder(layoutBinding.root, layoutBinding)
        }
    }
}
