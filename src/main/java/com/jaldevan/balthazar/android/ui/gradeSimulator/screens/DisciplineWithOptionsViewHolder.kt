/*
 * Binds a grade simulator discipline whose value is picked from a fixed list of options instead of
 * typed. update writes the label, the selected option and the value text, and wires both the
 * options text and the value text to open an AlertDialog. That dialog lists every option as "label
 * (value)". A pick is sent to the presenter, then update runs again on the same discipline and
 * position so the row redraws. Colours and backgrounds are reset on every bind because rows are
 * recycled.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorDiscipline
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.colorTextView
import com.jaldevan.balthazar.android.ui.gradeSimulator.databinding.ItemGradeSimulatorDisciplineWithOptionsBinding

import timber.log.Timber

/**
 * The presenter is optional; with null, selections still redraw the row but are reported nowhere.
 */
internal class DisciplineWithOptionsViewHolder private constructor(val containerView: View,
                                                        private val binding: ItemGradeSimulatorDisciplineWithOptionsBinding,
                                                        private val presenter: GradeSimulatorMvp.IPresenter?):
        BaseListViewHolder<ApiGradeSimulatorDiscipline>(containerView) {


    override fun update(position: Int, item: ApiGradeSimulatorDiscipline) {
        item?.apply {

            binding.txtDisciplineWithOptionsName.text = if (required) {
                "${label ?: ""}\u00A0*"
            } else {
                label ?: ""
            }
            colorTextView(binding.txtDisciplineWithOptionsName, binding.txtDisciplineWithOptionsName.text.toString(), "*", AppThemeManager.getAppDefaultColor())

            // A suffix such as "/20" is appended only when displayMaxValue is set and maxValue is
            // above zero. Otherwise the value text shows just the number, e.g. "0".
            val valueMax = if (displayMaxValue && maxValue > 0) {
                "/$maxValue"
            } else {
                ""
            }

            binding.txtOptions.setOnClickListener {
                this@DisciplineWithOptionsViewHolder.displayOptionSelector(containerView.context, this, position)
            }

            // The placeholder text and grey background are applied first on every bind, so a
            // recycled row never keeps a previous discipline's selection.
            binding.txtOptions.text = this.optionsLabel
            binding.txtOptions.setBackgroundResource(R.drawable.grey_radius_8dp)

            // If currentValue matches no option, the placeholder label and grey background stay
            // and the value text shows the unset value.
            if (this.currentValue != null) {
                // Options are matched by exact equality of value with currentValue.
                val option = this.options.find { it.value == this.currentValue }
                if (option == null) {
                    binding.editSelectedValue.text = "0$valueMax"
                }

                option?.let { option ->
                    binding.txtOptions.text = option.label ?: ""
                    binding.txtOptions.setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp)

                    // The !! holds because option.value equals the non-null currentValue. toInt
                    // truncates, so a value of 12.5 with maxValue 20 shows "12/20".
                    binding.editSelectedValue.text = "${option.value!!.toInt()}$valueMax"
                }
            } else {
                binding.editSelectedValue.text = "0$valueMax"
            }


            // The green border depends only on currentValue being non-null, so it also appears
            // when no option matches that value.
            currentValue?.let {
                binding.editSelectedValue.setBackgroundResource(R.drawable.border_green_valid)
            } ?: kotlin.run {
                binding.editSelectedValue.setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp)
            }

            binding.editSelectedValue.setOnClickListener {
                this@DisciplineWithOptionsViewHolder.displayOptionSelector(containerView.context, this, position)
            }

        }
    }

    private fun displayOptionSelector(context: Context, discipline: ApiGradeSimulatorDiscipline, position: Int) {
        try {
            val options = discipline.options

            val builder = AlertDialog.Builder(context)

            // Each entry reads "label (value)", for example "Good (15)", with the value truncated
            // to an integer.
            val optionsArray = options.map {
                "${it.label ?: ""} (${it.value?.toInt()})"
            }

            builder.setTitle(discipline.label ?: "")
            builder.setItems(optionsArray.toTypedArray()) { dialog, i ->
                val formatedValue = options.find { it.value == options[i].value }?.value
                presenter?.onValueChanged(disciplineItem = discipline, inputValue = formatedValue)
                // Redraws the row straight from the discipline object rather than through the
                // adapter.
                this.update(position, discipline)
            }

            builder.create()
            builder.show()
        } catch (e: Exception) {
            Timber.e("Error showing options list")
        }
    }

    companion object {
        fun newInstance(context: Context,
                        parent: ViewGroup,
                        presenter: GradeSimulatorMvp.IPresenter?): DisciplineWithOptionsViewHolder {

            val layoutBinding = ItemGradeSimulatorDisciplineWithOptionsBinding.inflate(
                    LayoutInflater.from(context), parent,
                    false
            )
            return DisciplineWithOptionsViewHolder(layoutBinding.root, layoutBinding, presenter)
        }
    }
}
