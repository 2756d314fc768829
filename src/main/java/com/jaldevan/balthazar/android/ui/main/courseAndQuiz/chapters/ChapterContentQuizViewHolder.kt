/*
 * Binds one quiz row of a chapter list: the title with premium indicators, a divider, a click
 * handler and one of three progress displays. A click goes to the presenter, whose
 * processOnQuizClicked picks the page to open. The progress bar, lock icon and score appear only
 * when FlavorUtils.canSaveProgressions() returns true.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.service.setTextWithPremiumIndicators
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import com.jaldevan.balthazar.android.databinding.ItemChapterContentQuizBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import kotlinx.android.extensions.LayoutContainer
import kotlin.math.ceil

class ChapterContentQuizViewHolder private constructor(override val containerView: View, private val binding: ItemChapterContentQuizBinding, val presenter: ChapterQuizContentPresenter?) : BaseListViewHolder<Any>(containerView), LayoutContainer {

    companion object {
        /**
         * The presenter must implement ChapterQuizContentPresenter or be null; any other type
         * makes this cast throw ClassCastException.
         */
        fun newInstance(context: Context, parent: ViewGroup, presenter: ChapterContentMvp.IPresenter?): ChapterContentQuizViewHolder {
            val inflater = LayoutInflater.from(context)
            val binding = ItemChapterContentQuizBinding.inflate(inflater, parent, false)
            return ChapterContentQuizViewHolder(binding.root, binding, presenter as ChapterQuizContentPresenter?)
        }
    }

    override fun update(position: Int, item: Any) {
        // Items of any other type return at once, leaving the row bound as it was.
        if (item !is QuizItem) return

        binding.txtTitle.setTextWithPremiumIndicators(item.quizName ?: "", item.lockStatus)

        // Only the row at position 1 hides its divider, and INVISIBLE still reserves the divider's
        // space.
        if (position == 1) {
            binding.divider.visibility = View.INVISIBLE
        } else {
            binding.divider.visibility = View.VISIBLE
        }

        // The listener is replaced on every bind, so a click always reports the item currently
        // shown.
        containerView.setOnClickListener {
            presenter?.onQuizClicked(item)
        }

        // These are reset first so a reused view does not keep the previous item's bar or lock
        // icon.
        binding.progressBar.visibility = View.GONE
        binding.iconLocked.visibility = View.GONE

        if (FlavorUtils.canSaveProgressions()) {
            // This is the same test processOnQuizClicked uses. An unfinished quiz shows a lock or
            // partial progress, and a completed quiz or finished exam shows its score.
            if (item.contentProgression.numberOfContentCompleted() != item.contentProgression.numberOfContentTotal &&
                    item.examFinished != true
            ) {
                binding.scoreView.visibility = View.GONE
                if (item.isLocked) {
                    binding.iconLocked.visibility = View.VISIBLE
                } else if (item.contentProgression.numberOfContentCompleted() > 0) {
                    // For example, 3 of 7 done gives 42.86, which rounds up to 43. With none done,
                    // neither the bar nor the icon shows.
                    val currentPercentage = (item.contentProgression.numberOfContentCompleted() * 100.0f / item.contentProgression.numberOfContentTotal)
                    binding.progressBar.progress = ceil(currentPercentage).toInt()
                    binding.progressBar.visibility = View.VISIBLE
                }

            } else {
                val score = CalculationUtils.getScore(item.contentProgression.numberOfContentCorrect, item.contentProgression.numberOfContentTotal)
                binding.scoreView.setScore(score)
                binding.scoreView.visibility = View.VISIBLE
            }
        } else {
            binding.progressBar.visibility = View.GONE
            binding.scoreView.visibility = View.GONE
        }
    }

}
