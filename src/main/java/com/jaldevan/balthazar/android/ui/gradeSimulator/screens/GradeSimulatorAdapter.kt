/*
 * Turns a flat, mixed list of items into grade-simulator rows. Each item's runtime class picks a
 * view type, and that type picks which view holder is created. String items become section titles,
 * section objects become section totals, SectionFooter items become section footers, the form
 * becomes the form footer, and anything else becomes a subsection row. The column labels stored by
 * setItemList are read only when holders are created, so holders made earlier keep the labels they
 * were built with.
 */
package com.jaldevan.balthazar.android.ui.gradeSimulator.screens

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorForm
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorSection
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

private const val REQUIRED_INDICATOR = "*"

class GradeSimulatorAdapter(private val presenter: GradeSimulatorMvp.IPresenter?): BaseListAdapter<BaseListViewHolder<Any>, Any>() {

    /**
     * View type codes. VIEW_TYPE_SUBSECTION is also the fallback for any item that matches no
     * other type.
     */
    companion object {
        const val VIEW_TYPE_SUBSECTION = 0
        const val VIEW_TYPE_SECTION_TITLE = 1
        const val VIEW_TYPE_SECTION_TOTAL = 2
        const val VIEW_TYPE_SECTION_FOOTER = 3
        const val VIEW_TYPE_FORM_FOOTER = 4
    }

    /**
     * A single recycled-view pool handed to every subsection holder, so recycled views can be
     * reused across those rows instead of each holder keeping its own.
     */
    private val viewPool = RecyclerView.RecycledViewPool()
    private var coeffColumnLabel: String? = null
    private var gradeColumnLabel: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Any> {
        return when (viewType) {
            VIEW_TYPE_SECTION_TITLE -> SectionTitleViewHolder.newInstance(parent.context, parent, coeffColumnLabel, gradeColumnLabel)
            VIEW_TYPE_SECTION_TOTAL -> SectionTotalViewHolder.newInstance(parent.context, parent)
            VIEW_TYPE_SECTION_FOOTER -> SectionFooterViewHolder.newInstance(parent.context, parent)
            VIEW_TYPE_FORM_FOOTER ->  FormFooterViewHolder.newInstance(parent.context, parent)
            else -> SubSectionViewHolder.newInstance(parent.context, parent, presenter, viewPool, coeffColumnLabel)
        }
    }

    /**
     * Decides by the item's class alone. A null item, or any class not listed here, falls through
     * to VIEW_TYPE_SUBSECTION.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        return when {
            item is String -> VIEW_TYPE_SECTION_TITLE
            item is ApiGradeSimulatorSection -> VIEW_TYPE_SECTION_TOTAL
            item is SectionFooter -> VIEW_TYPE_SECTION_FOOTER
            item is ApiGradeSimulatorForm -> VIEW_TYPE_FORM_FOOTER
            else -> VIEW_TYPE_SUBSECTION
        }
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<Any>, position: Int) {
        // Null items are skipped, so the holder keeps whatever it showed before.
        getItemAt(position)?.let { holder.update(position, it) }
    }

    fun setItemList(itemList: List<Any>?, coeffColumnLabel: String?, gradeColumnLabel: String?) {
        super.setItemList(itemList)
        this.coeffColumnLabel = coeffColumnLabel
        this.gradeColumnLabel = gradeColumnLabel
    }

    /**
     * Walks every item once and re-binds only the rows whose view type is a section total, leaving
     * subsection, title and footer rows as they are.
     */
    fun refreshSectionTotal() {
        val items = items
        items.forEachIndexed {
            index, item ->
            val isTotalSectionViewType = getItemViewType(index) == VIEW_TYPE_SECTION_TOTAL
            if (isTotalSectionViewType) {
                notifyItemChanged(index)
            }
        }
    }
}
