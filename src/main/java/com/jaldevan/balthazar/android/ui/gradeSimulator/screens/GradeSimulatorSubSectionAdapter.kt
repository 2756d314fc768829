/*
 * Lists the disciplines of one sub-section. Each row gets one of two holder layouts, chosen from
 * whether the discipline has options. getItemViewType picks the type, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder passes the item to the holder's update. The presenter
 * is handed to every holder.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import android.view.ViewGroup
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorDiscipline
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

internal class GradeSimulatorSubSectionAdapter(
    val presenter: GradeSimulatorMvp.IPresenter?,
    private val displayCoeff: Boolean
) : BaseListAdapter<BaseListViewHolder<ApiGradeSimulatorDiscipline>, ApiGradeSimulatorDiscipline>() {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseListViewHolder<ApiGradeSimulatorDiscipline> {
        return when (viewType) {
            VIEW_TYPE_DISCIPLINE_WITH_OPTIONS -> {
                // displayCoeff is passed only to the plain discipline holder; the options holder
                // does not take it.
                DisciplineWithOptionsViewHolder.newInstance(parent.context, parent, presenter)
            }
            else -> { // VIEW_TYPE_DISCIPLINE
                DisciplineViewHolder.newInstance(
                    parent.context,
                    parent,
                    presenter,
                    displayCoeff
                )
            }
        }
    }

    /**
     * Null or empty options both give the plain type; any non-empty list gives the options type.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            getItemAt(position)?.options?.isNotEmpty() == true -> {
                VIEW_TYPE_DISCIPLINE_WITH_OPTIONS
            }
            else -> {
                VIEW_TYPE_DISCIPLINE
            }
        }
    }

    override fun onBindViewHolder(
        holder: BaseListViewHolder<ApiGradeSimulatorDiscipline>,
        position: Int
    ) {
        // If no item is found at the position, the holder is left as it was.
        getItemAt(position)?.let { holder.update(position, it) }
    }

    companion object {
        const val VIEW_TYPE_DISCIPLINE = 0
        const val VIEW_TYPE_DISCIPLINE_WITH_OPTIONS = 1
    }

}
