/*
 * Shows one category's chapters as a collapsible section in a sectioned RecyclerView adapter. The
 * header and footer layouts are chosen in the companion object before the section exists, and the
 * matching view holders are then created by the section. The mutable `expanded` flag is the state
 * shared between them: the header toggles it, the item count follows it, and the footer receives
 * it when bound. Rows get rounded or straight borders depending on their position, whether the
 * section is direct-chapter, and whether essentials exist.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ContentWithThumbnailItem

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

/**
 * Layout ids are resolved through companion functions because they must be known in the superclass
 * constructor call, before any instance state exists.
 */
class ExpandableChapterListSection(private val sectionCategory: Category,
                                   private val list: List<ChapterListItem>,
                                   private val isSectionForDirectChaptersInDiscipline: Boolean,
                                   private val expandedSectionStates: MutableMap<String, Boolean>,
                                   private val expandedDefault: Boolean,
                                   val presenter: DisciplineChaptersListMvp.IPresenter,
                                   val adapter: SectionedRecyclerViewAdapter?,
                                   private val displayNomadPlusPremiumContentIndicator: Boolean,
                                   private val sectionEssentials: List<ContentWithThumbnailItem>?):
        StatelessSection(SectionParameters.builder()
                                 .itemResourceId(R.layout.item_chapter_list)
                                 .headerResourceId(getHeaderLayoutId(isSectionForDirectChaptersInDiscipline))
                                 .footerResourceId(getFooterLayoutId(sectionCategory, sectionEssentials))
                                 .build()) {

    private var expanded: Boolean = expandedDefault
    /**
     * Null and empty essentials both count as no essentials, the same test as in
     * getFooterLayoutId.
     */
    private val isSectionWithEssentials = (sectionEssentials != null) && (sectionEssentials.isNotEmpty())

    override fun getContentItemsTotal(): Int {
        // While collapsed the section reports zero rows, so only its header and footer remain
        // visible.
        return if (expanded) list.size else 0
    }

    override fun getFooterViewHolder(view: View): RecyclerView.ViewHolder {
        return if (isSectionWithEssentials)
            // A footer always exists, since the superclass is given a footer layout either way;
            // without essentials it gets an inert holder.
            ChapterListFooterEssentialsArrayViewHolder(view, presenter)
        else //return fake view holder to have a footer area in the section
            FakeViewHolder(view)

    }

    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder) {
        if (holder is ChapterListFooterEssentialsArrayViewHolder)
            // Bound with the current expanded flag, so the footer can reflect the collapsed state
            // too.
            holder.update(sectionCategory, sectionEssentials, expanded)
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return if (isSectionForDirectChaptersInDiscipline)
            FakeViewHolder(view)
        else
            ChapterListHeaderViewHolder(view, presenter, displayNomadPlusPremiumContentIndicator)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        if (holder is ChapterListHeaderViewHolder) {
            holder.update(sectionCategory)
            // A recycled holder may still show another section's state, so the current state is
            // applied without animation.
            holder.displayAsExpanded(expanded, false)
            // The listener is set on every bind, replacing any listener a recycled holder carried
            // from another section.
            holder.containerView.setOnClickListener {
                expanded = !expanded
                holder.displayAsExpanded(expanded, true)
                //update root adapter to update other sections
                adapter?.notifyDataSetChanged()
                // The map is only written here; the starting state still comes from
                // expandedDefault.
                expandedSectionStates[sectionCategory.id() ?: ""] = expanded
            }
        }
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ChapterListViewHolder(view, presenter)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position outside the list leaves the holder unbound instead of throwing.
        val item = list.getOrNull(position)
        if (item != null && holder is ChapterListViewHolder) {
            holder.update(item, position, sectionCategory)
            // Border is picked by the first matching branch. Example: a direct section with two
            // chapters and no essentials gets a top-rounded first row and a bottom-rounded second
            // row; with essentials the second row keeps straight sides, because the footer closes
            // the box.
            if (list.size == 1 && isSectionForDirectChaptersInDiscipline && !isSectionWithEssentials)
                holder.itemView.setBackgroundResource(com.jaldevan.jaldevan.R.drawable.border_left_and_right_and_bottom_and_top_pale_grey_radius_8dp)
            else if (position == 0 && isSectionForDirectChaptersInDiscipline && list.size == 2)
                holder.itemView.setBackgroundResource(com.jaldevan.jaldevan.R.drawable.border_left_and_right_and_top_pale_grey_radius_8dp)
            else if (position == 0 &&  isSectionForDirectChaptersInDiscipline)
                holder.itemView.setBackgroundResource(com.jaldevan.jaldevan.R.drawable.border_left_and_right_and_top_pale_grey_radius_8dp)
            else if (list.size == 1 && !isSectionWithEssentials)
                holder.itemView.setBackgroundResource(com.jaldevan.jaldevan.R.drawable.border_left_and_right_and_bottom_pale_grey_radius_8dp)
            else if (position == list.size -1 && !isSectionWithEssentials)
                holder.itemView.setBackgroundResource(com.jaldevan.jaldevan.R.drawable.border_left_and_right_and_bottom_pale_grey_radius_8dp)
            else
                holder.itemView.setBackgroundResource(com.jaldevan.jaldevan.R.drawable.border_left_and_right_pale_grey)

        }
    }

    companion object {
        /**
         * The essentials footer layout is used only for a non-empty list; otherwise a dummy layout
         * fills the footer slot.
         */
        fun getFooterLayoutId(sectionCategory: Category, sectionEssentialsItems: List<ContentWithThumbnailItem>?): Int {
            val isSectionWithEssentials = (sectionEssentialsItems != null) && (sectionEssentialsItems.isNotEmpty())
            return if (isSectionWithEssentials)
                return R.layout.item_course_chapter_list_section_footer_essentials_thumbnails
            else
                return R.layout.item_course_chapter_list_section_dummy_header
        }

        /**
         * Direct-chapter sections use a dummy header layout paired with FakeViewHolder, so no
         * category title is shown.
         */
        fun getHeaderLayoutId(isSectionForDirectChaptersInDiscipline: Boolean) =
            if (isSectionForDirectChaptersInDiscipline)
                R.layout.item_course_chapter_list_section_dummy_header
            else R.layout.item_chapter_list_header
    }

    //to have a fake header or footer area in section
    private class FakeViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView)
}
