/*
 * Binds one `CategoryMemberProgression` into a results row: title, optional score, progression
 * lines and icon state. `newInstance` inflates the row's binding without attaching it, leaving
 * that to the RecyclerView. The single-argument `update` from the base holder assumes
 * COURSE_AND_QUIZ, so it never shows a score.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.databinding.ItemSimpleResultBinding
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

class SimpleResultsViewHolder(itemView: View,
                              val binding: ItemSimpleResultBinding,
                              val presenter: SimpleResultsMvp.IPresenter)
    : BaseListViewHolder<CategoryMemberProgression>(itemView) {

    companion object {

        fun newInstance(context: Context, parent: ViewGroup, presenter: SimpleResultsMvp.IPresenter): SimpleResultsViewHolder {
            val binding = ItemSimpleResultBinding.inflate(LayoutInflater.from(context), parent, false)
            return SimpleResultsViewHolder(binding.getRoot(), binding, presenter)
        }
    }

    override fun update(position: Int, item: CategoryMemberProgression) {
        update(position, item, ContentType.COURSE_AND_QUIZ)
    }

    /**
     * A null item changes nothing, so a recycled row keeps whatever it showed before.
     */
    fun update(position: Int, item: CategoryMemberProgression?, resultContentType: ContentType) {

        item?.let {

            binding.txtTitle.text = it.category?.title

            itemView.setOnClickListener {
            }

            // The score view visibility is set on every bind, since rows are recycled.
            if (ContentType.EXAM == resultContentType && it.isCategoryFinished) {
                binding.scoreView.visibility = View.VISIBLE
                // Shown only for finished EXAM categories, as a score out of 100.
                binding.scoreView.setScore(it.getScoreOver100())
            }
            else {
                // INVISIBLE rather than GONE keeps the score's space, so rows stay aligned.
                binding.scoreView.visibility = View.INVISIBLE
            }

            // The content type is passed through so the lines can render for that type.
            binding.groupLines.setProgression(progression = it, contentType = resultContentType)

            if (it.category?.icon == null) {
                // No icon: clear the image
                binding.iconDiscipline.setImageResource(0)
            }
        }
    }
}
