/*
 * Maps each item of a mixed chapter content list to one of seven view types and builds the
 * matching view holder. getItemViewType picks the type from the item's runtime class.
 * onCreateViewHolder turns that type into a holder wired to the shared presenter. onBindViewHolder
 * hands the item at the position to the holder's update. Two of the types also require the
 * presenter to implement a narrower type, which is cast when the holder is created.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.view.ViewGroup
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChapterRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestEssentialRecommended
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointPresenter
import com.jaldevan.balthazar.android.ui.main.practice.list.PracticeUIItem

class ChapterContentAdapter(private val presenter: ChapterContentMvp.IPresenter):
    BaseListAdapter<BaseListViewHolder<Any>, Any>() {

    /**
     * These values only have to differ from one another. Each new type needs a branch in both
     * getItemViewType and onCreateViewHolder.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_QUIZ = 1
        const val VIEW_TYPE_POST = 2
        const val VIEW_TYPE_QUIZ_STARS = 3
        const val VIEW_TYPE_HEADER_QUIZ_SCORE = 4
        const val VIEW_TYPE_ADAPTIVE_RECOMMENDATIONS = 5
        const val VIEW_TYPE_PRACTICE = 6
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Any> {
        val context = parent.context
        // Any type not listed falls back to the post holder, matching the else branch of
        // getItemViewType.
        return when(viewType) {
            VIEW_TYPE_HEADER -> ChapterContentHeaderViewHolder.newInstance(context, parent, presenter)
            VIEW_TYPE_QUIZ -> ChapterContentQuizViewHolder.newInstance(context, parent, presenter)
            // Star quiz rows require the presenter to be a ChapterQuizContentPresenter. With any
            // other presenter, this cast throws ClassCastException when the first such row is
            // created.
            VIEW_TYPE_QUIZ_STARS -> ChapterContentQuizStarsViewHolder.newInstance(context, parent, presenter as ChapterQuizContentPresenter, sectionHasHeader = true)
            VIEW_TYPE_HEADER_QUIZ_SCORE -> ChapterContentQuizHeaderScoreViewHolder.newInstance(context, parent, presenter)
            // Adaptive rows require the presenter to implement IAdaptiveEntryPointPresenter. No
            // firstItemPosition is passed, so the holder's default of 1 applies.
            VIEW_TYPE_ADAPTIVE_RECOMMENDATIONS -> ChapterContentAdaptiveRecommendationViewHolder.newInstance(context, parent, presenter as IAdaptiveEntryPointPresenter)
            VIEW_TYPE_PRACTICE -> ChapterContentPracticeViewHolder.newInstance(context, parent, presenter)
            else -> ChapterContentPostViewHolder.newInstance(context, parent, presenter)
        } as BaseListViewHolder<Any>
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        // The type is chosen from the item's class. For example, a QuizItem with
        // displayScoreWithStars true gives 3 and one with false gives 1, and an unmatched item
        // gives 2.
        return when(item) {
            is SimpleSectionHeaderItem,
            is SubChapterSectionHeaderItem -> VIEW_TYPE_HEADER
            is QuizItem -> {
                if (!item.displayScoreWithStars) VIEW_TYPE_QUIZ else VIEW_TYPE_QUIZ_STARS
            }
            is QuizChapterPathSectionHeaderItem -> VIEW_TYPE_HEADER_QUIZ_SCORE
            is BestEssentialRecommended,
            is BestChapterRecommended,
            is BestChallengeRecommended -> {
                VIEW_TYPE_ADAPTIVE_RECOMMENDATIONS
            }
            is PracticeUIItem -> {
                return VIEW_TYPE_PRACTICE
            }
            else -> VIEW_TYPE_POST
        }
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<Any>, position: Int) {
        // If no item is found at the position, update is skipped and the holder keeps whatever it
        // last showed.
        holder.update(position, getItemAt(position) ?: return)
    }
}
