/*
 * Binds one grade simulator discipline to a list row where the user types a grade. Each call to
 * update resets the recycled row for a new discipline. It sets the name, with a tinted asterisk
 * when the discipline is required, and shows or hides the coefficient. It moves the input's left
 * constraint to match, loads the discipline into the input view and attaches a listener that
 * reports edits to the presenter. Rows are built through newInstance, which inflates the view
 * binding and passes in the presenter and the coefficient flag.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorDiscipline
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.changeLeftConstraint
import com.jaldevan.balthazar.android.ui.core.utils.colorTextView
import com.jaldevan.balthazar.android.ui.core.utils.removeLeftConstraint
import com.jaldevan.balthazar.android.ui.gradeSimulator.R
import com.jaldevan.balthazar.android.ui.gradeSimulator.databinding.ItemGradeSimulatorDisciplineBinding

import java.text.DecimalFormat

internal class DisciplineViewHolder private constructor(val containerView: View,
                                                         val binding: ItemGradeSimulatorDisciplineBinding,
                                                        val presenter: GradeSimulatorMvp.IPresenter?,
                                                        private val displayCoeff: Boolean):
        BaseListViewHolder<ApiGradeSimulatorDiscipline>(containerView) {

    /**
     * "#.##" prints at most two decimals and drops trailing zeros, so 2.0 shows as "2", 1.5 as
     * "1.5" and 0.333 as "0.33".
     */
    private var coeffFormat: DecimalFormat = DecimalFormat("#.##")

    override fun update(position: Int, item: ApiGradeSimulatorDiscipline) {
        // Rows are recycled, and the old listener still captures the previous item. Clearing it
        // before the input is reloaded keeps a change raised during rebinding from being reported
        // against the wrong discipline.
        binding.inputValue.listener = null

        item?.apply {
            // The non-breaking space keeps the asterisk on the same line as the label's last word.
            // A required discipline named "Math" shows "Math *", and a null label shows just " *".
            binding.txtDisciplineName.text = if (required) {
                "${label ?: ""}\u00A0*"
            } else {
                "${label ?: ""}"
            }
            // Passes "*" as the text to tint with the app's default colour, so only the required
            // marker is highlighted.
            colorTextView(binding.txtDisciplineName, binding.txtDisciplineName.text.toString(), "*", AppThemeManager.getAppDefaultColor())

            if (displayCoeff) {
                binding.txtCoeff.text = coeffFormat.format(coeff)
                binding.txtCoeff.visibility = View.VISIBLE
            } else {
                binding.txtCoeff.visibility = View.GONE
            }

            // With the coefficient shown, the input's left edge is attached to guideline_08.
            // Without it, that constraint is removed, so the layout must not rely on it.
            if (displayCoeff) {
               changeLeftConstraint(containerView as? ConstraintLayout, R.id.input_value, R.id.guideline_08)
            } else {
               removeLeftConstraint(containerView as? ConstraintLayout, R.id.input_value)
            }

            binding.inputValue.setGradeSimulatorDiscipline(item)
            // The listener is attached only after the input holds the new discipline. Each new
            // value, which may be null, goes to the presenter together with this row's item.
            binding.inputValue.listener = object: GradeInputViewListener {
                override fun onValueChanged(newValue: Float?) {
                    presenter?.onValueChanged(item, newValue)
                }
            }
        }
    }

    companion object {
        fun newInstance(context: Context,
                        parent: ViewGroup,
                        presenter: GradeSimulatorMvp.IPresenter?,
                        displayCoeff: Boolean): DisciplineViewHolder {

            val layout = LayoutInflater.from(context).inflate(R.layout.item_grade_simulator_discipline, parent, false)

            // The holder's containerView is this binding's root. attachToParent is false because
            // the adapter adds the row itself.
            val layoutBinding = ItemGradeSimulatorDisciplineBinding.inflate(
                    LayoutInflater.from(context), parent,
                    false
            )

            return DisciplineViewHolder(layoutBinding.root, layoutBinding, presenter, displayCoeff)
        }
    }
}
