/*
 * Binds one quiz row in a chapter's quiz path. The row shows its title with premium indicators, a
 * star rating of its progression, a circle tinted by its state, and top and bottom path segments
 * linking it to the neighbouring quizzes. Colours come from the app theme through lazily built
 * state lists, plus a fixed colour and two star drawables created with the holder. Progress
 * visuals are drawn only when FlavorUtils allows saving progressions; otherwise the path and
 * circle are hidden. Row clicks go to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.service.setTextWithPremiumIndicators
import com.jaldevan.balthazar.android.databinding.ItemChapterContentQuizWithStarsBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.jaldevan.R

import kotlinx.android.extensions.LayoutContainer

class ChapterContentQuizStarsViewHolder private constructor(override val containerView: View,
                                        private val binding: ItemChapterContentQuizWithStarsBinding,
                                        val presenter: ChapterQuizContentPresenter?,
                                        val sectionHasHeader: Boolean)
    : BaseListViewHolder<Any>(containerView), LayoutContainer {
    /**
     * The completed and in-progress colours are resolved from the theme on first use; the
     * in-progress one is a lighter shade of the theme colour.
     */
    private val colorCompleted: ColorStateList by lazy {
        AppThemeManager.getColorStateListForContext(containerView.context)
    }
    private var colorIncomplete: ColorStateList =
            ColorStateList.valueOf(ContextCompat.getColor(containerView.context, R.color.white_two))
    private val colorInProgress: ColorStateList by lazy {
        ColorStateList.valueOf(AppThemeManager.getLighterColor(
                AppThemeManager.getColorForContext(containerView.context)))
    }
    private var ratingStarDrawable: Drawable? = ContextCompat.getDrawable(containerView.context,
            com.jaldevan.balthazar.android.R.drawable.quiz_result_ratingbar_small)
    private var ratingStarNotStartedDrawable: Drawable? = ContextCompat.getDrawable(containerView.context,
            com.jaldevan.balthazar.android.R.drawable.quiz_result_ratingbar_small_grey)

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: ChapterQuizContentPresenter?, sectionHasHeader: Boolean)
                : ChapterContentQuizStarsViewHolder {
            val binding = ItemChapterContentQuizWithStarsBinding.inflate(
                    LayoutInflater.from(context), parent, false)
            return ChapterContentQuizStarsViewHolder(binding.root, binding, presenter, sectionHasHeader)
        }
    }

    override fun update(position: Int, item: Any) {
        if (item is QuizItem) {
            binding.txtTitle.setTextWithPremiumIndicators(item.quizName ?: "", item.lockStatus)

            // INVISIBLE rather than GONE keeps the divider's space, so this row stays the same
            // height as rows that show it.
            if (position == 1 && sectionHasHeader) {
                binding.divider.visibility = View.INVISIBLE
            } else {
                binding.divider.visibility = View.VISIBLE
            }

            containerView.setOnClickListener {
                presenter?.onQuizClicked(item)
            }

            if (item.isLocked) {
                binding.txtTitle.setTextColor(ContextCompat.getColor(containerView.context, R.color.steel_2))
            } else {
                binding.txtTitle.setTextColor(ContextCompat.getColor(containerView.context, R.color.defaultTextColor))
            }

            // There is one star per piece of content. For example, a quiz with 5 items and 3
            // correct gets 5 stars, drawn grey at 0 while unfinished and coloured with 3 filled
            // once finished.
            binding.scoreStars.setNumStars(item.contentProgression.numberOfContentTotal)
            if (FlavorUtils.canSaveProgressions()) {
                // An item counts as done when either its progression is finished or examFinished
                // is true, so a finished exam shows coloured stars even when its progression is
                // unfinished.
                if (!item.contentProgression.isFinished() && item.examFinished != true) {
                    binding.scoreStars.setProgressDrawableTiled(ratingStarNotStartedDrawable)
                    binding.scoreStars.rating = 0f
                    binding.scoreStars.visibility = View.VISIBLE
                    if (item.contentProgression.isInProgress()) {
                        binding.circleProgress.backgroundTintList = colorInProgress
                    } else {
                        binding.circleProgress.backgroundTintList = colorIncomplete
                    }
                } else {
                    binding.circleProgress.backgroundTintList = colorCompleted
                    binding.scoreStars.setProgressDrawableTiled(ratingStarDrawable)
                    binding.scoreStars.rating = item.contentProgression.numberOfContentCorrect.toFloat()
                    binding.scoreStars.visibility = View.VISIBLE
                }

                // Both segments start with the incomplete colour and keep it whenever none of the
                // branches below matches.
                binding.pathTop.backgroundTintList = colorIncomplete
                binding.pathBottom.backgroundTintList = colorIncomplete

                val parentCategoryQuizzesProgressions = item.parentCategoryQuizzesProgressions

                // Path segments take their color from the progression of the neighbouring quizzes
                val previousProgression = parentCategoryQuizzesProgressions?.getOrNull(item.position - 1)
                // getOrNull returns null past either end of the list or when the list is null, and
                // a null neighbour makes every comparison against it false. item.position indexes
                // the quiz within its parent list and is separate from the adapter position
                // argument.
                val nextProgression = parentCategoryQuizzesProgressions?.getOrNull(item.position + 1)

                // Take progressions [finished, in progress, not started] at position 1. The top
                // segment gets the in-progress colour because the previous quiz is finished, and
                // the bottom stays incomplete because the next quiz is not in progress.
                if (item.position == 0) {
                    binding.pathTop.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
                } else if (item.contentProgression.isFinished() && previousProgression?.isFinished() == true) {
                    binding.pathTop.backgroundTintList = colorCompleted
                } else if ((item.contentProgression.isInProgress()) && (previousProgression?.isInProgress() == true || previousProgression?.isFinished() == true)) {
                    binding.pathTop.backgroundTintList = colorInProgress
                }

                // The last quiz gets a transparent bottom segment, as the first does at the top,
                // so the path does not run past either end.
                if (item.position == item.quizItemsCount - 1) {
                    binding.pathBottom.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
                } else if (item.contentProgression.isFinished() && nextProgression?.isFinished() == true) {
                    binding.pathBottom.backgroundTintList = colorCompleted
                } else if ((item.contentProgression.isInProgress() || item.contentProgression.isFinished()) && nextProgression?.isInProgress() == true) {
                    binding.pathBottom.backgroundTintList = colorInProgress
                }
                // The circle is shown only when the parent holds more than one quiz.
                if (item.quizItemsCount > 1) {
                    binding.circleProgress.visibility = View.VISIBLE
                } else {
                    binding.circleProgress.visibility = View.GONE
                }

            } else {
                // Without saved progressions, neither the path segments nor the circle are shown.
                binding.pathTop.visibility = View.GONE
                binding.pathBottom.visibility = View.GONE
                binding.circleProgress.visibility = View.GONE
            }
        }
    }
}
