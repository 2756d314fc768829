/*
 * Binds a grade simulator sub-section row: an optional coloured title band above a nested
 * RecyclerView that lists the sub-section's disciplines. newInstance inflates the row and keeps
 * the presenter, a shared view pool and the coefficient column label. Each update builds a new
 * GradeSimulatorSubSectionAdapter from them, so the nested list always reflects the item being
 * bound.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorSubSection
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration
import com.jaldevan.balthazar.android.ui.gradeSimulator.databinding.ItemGradeSimulatorSubsectionBinding

import timber.log.Timber

internal class SubSectionViewHolder private constructor(val containerView: View,
                                                        private val binding: ItemGradeSimulatorSubsectionBinding,
                                                        val presenter: GradeSimulatorMvp.IPresenter?,
                                                        val viewPool: RecyclerView.RecycledViewPool,
                                                        val coeffColumnLabel: String?)
    : BaseListViewHolder<Any>(containerView) {

    override fun update(position: Int, item: Any) {
        val subSection = item as? ApiGradeSimulatorSubSection
        subSection?.apply {

            // A null or empty title hides both the title and its background band; GONE also
            // removes the space they would take in the layout.
            if (!title.isNullOrEmpty()) {
                binding.txtSubsectionTitle.text = title
                binding.txtSubsectionTitle.visibility = View.VISIBLE
                binding.backgroundSubsection.visibility = View.VISIBLE

                try {
                    // White is applied first so that, if parsing fails, the band shows white
                    // rather than a colour left over from the sub-section this recycled row showed
                    // before.
                    binding.backgroundSubsection.setBackgroundColor(Color.WHITE)
                    // Color.parseColor throws on a null, unknown or malformed colour string; the
                    // catch only logs it, so the white background set just above stays.
                    val backgroundColor = Color.parseColor(subSection.color)
                    binding.backgroundSubsection.setBackgroundColor(backgroundColor)
                } catch (exception: Exception) {
                    Timber.e("Could not apply sub-section background color")
                }
            }
            else {
                binding.backgroundSubsection.visibility = View.GONE
                binding.txtSubsectionTitle.visibility = View.GONE
            }

            val layoutManager = LinearLayoutManager(containerView.context)
            // Only whether the label has text matters here: a null or empty coeffColumnLabel
            // passes false to the adapter.
            val displayCoeffColumn = (coeffColumnLabel ?: "").isNotEmpty()
            val adapter = GradeSimulatorSubSectionAdapter(presenter, displayCoeffColumn)
            adapter.setItemList(subSection.disciplines)
            binding.recyclerViewDisciplines.apply {
                // Sharing one RecycledViewPool lets the nested lists of different sub-section rows
                // reuse each other's discipline views.
                setRecycledViewPool(viewPool)
                isNestedScrollingEnabled = true
                setLayoutManager(layoutManager)
                setAdapter(adapter)
                // update runs on every bind of a recycled row, so the divider is added only when
                // the list has no decoration yet; otherwise dividers would stack up with each
                // bind.
                if (itemDecorationCount == 0) addItemDecoration(DividerItemDecoration(context, R.drawable.divider_grey_light, false, false))
            }
        }
    }

    companion object {
        fun newInstance(context: Context,
                        parent: ViewGroup,
                        presenter: GradeSimulatorMvp.IPresenter?,
                        viewPool: RecyclerView.RecycledViewPool,
                        coeffColumnLabel: String?): SubSectionViewHolder {
            val binding = ItemGradeSimulatorSubsectionBinding.inflate(LayoutInflater.from(context), parent, false)
            return SubSectionViewHolder(binding.root, binding, presenter, viewPool, coeffColumnLabel)
        }
    }

}
