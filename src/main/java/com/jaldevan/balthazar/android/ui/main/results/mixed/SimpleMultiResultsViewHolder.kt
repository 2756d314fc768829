/*
 * Binds one category progression into a card: its title, its icon and one detail line per child
 * category. The adapter calls the three-argument update with the list's content type. The
 * one-argument override defaults to course-and-quiz. Because holders are recycled, each bind
 * resets the icon and rebuilds the child lines from scratch.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.databinding.ItemMultiDetailedResultBinding
import com.jaldevan.balthazar.android.databinding.ItemMultiDetailedResultLineBinding
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.views.results.DetailedResultView

class SimpleMultiResultsViewHolder(itemView: View, val binding : ItemMultiDetailedResultBinding, val presenter: SimpleResultsMvp.IPresenter): BaseListViewHolder<CategoryMemberProgression>(itemView) {

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: SimpleResultsMvp.IPresenter): SimpleMultiResultsViewHolder {
            val binding = ItemMultiDetailedResultBinding.inflate(LayoutInflater.from(context), parent, false)
            return SimpleMultiResultsViewHolder(binding.root, binding, presenter)
        }
    }

    /**
     * Binding through the base-class signature falls back to COURSE_AND_QUIZ as the content type.
     */
    override fun update(position: Int, item: CategoryMemberProgression) {
        update(position, item, ContentType.COURSE_AND_QUIZ)
    }

    fun update(position: Int, item: CategoryMemberProgression?, resultContentType: ContentType) {
        // A null item returns early and leaves the views showing whatever the previous bind set.
        if(item == null) {
            return
        }
        binding.txtTitle.text = item.category?.title

        // category icon
        if (item.category?.icon != null) {
            binding.iconDiscipline.setMediaWithFile(item.categoryIcon)
        }
        else {
            // Clears the icon so a recycled holder does not keep the previous category's image.
            binding.iconDiscipline.setImageResource(0)
        }

        // chapters lines
        binding.groupMulti.removeAllViews()
        // Each child progression becomes one line; an empty child list leaves the group empty.
        for(progression in item.childrenCategoriesProgressions) {
            addChapterLine(progression, resultContentType)
        }
    }

    private fun addChapterLine(chapterProgression: CategoryMemberProgression, resultContentType: ContentType) {
        val lineBinding = ItemMultiDetailedResultLineBinding.inflate(LayoutInflater.from(itemView.context), binding.groupMulti, false)
        val lineViewGroup = lineBinding.root

        // Relies on the line layout's child order, with the title at index 0 and the
        // DetailedResultView at index 1. Reordering the layout makes these casts throw
        // ClassCastException.
        val detailedProgressionView = lineViewGroup.getChildAt(1) as DetailedResultView
        val txtTitle = lineViewGroup.getChildAt(0) as TextView

        detailedProgressionView.setProgression(chapterProgression, resultContentType)
        txtTitle.text = chapterProgression.category?.title

        binding.groupMulti.addView(lineViewGroup)
    }
}
