/*
 * Binds one adaptive recommendation row for a best chapter, best essential or best challenge item.
 * update first hides the optional labels. It then fills title, icon and click handler according to
 * the item's class, and for chapters also the notions line and the popular badge. Finally it sets
 * the lock icon and the divider. The locked flag and the position treated as first are fixed by
 * newInstance when the holder is created, so every item later bound to the same holder uses those
 * values. Clicks go to the presenter, and do nothing when it is null.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChapterRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestEssentialRecommended
import com.jaldevan.balthazar.android.databinding.ItemChapterContentAdaptiveRecommendationBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.CornerCutDrawable
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointPresenter
import kotlinx.android.extensions.LayoutContainer

/**
 * The constructor is private, so holders are only built by newInstance, which supplies
 * adaptiveUnlocked and firstItemPosition.
 */
class ChapterContentAdaptiveRecommendationViewHolder private constructor(override val containerView: View,
                                                          val presenter: IAdaptiveEntryPointPresenter?,
                                                          val binding: ItemChapterContentAdaptiveRecommendationBinding,
                                                          private val adaptiveUnlocked: Boolean,
                                                          private val firstItemPosition: Int):
        BaseListViewHolder<Any>(containerView),
        LayoutContainer {

    override fun update(position: Int, item: Any) {
        // Recycled holders keep the previous row's views, so the three optional labels are hidden
        // here and only re-shown by the branch that needs them.
        binding.txtChallengeTag.visibility = View.GONE
        binding.txtNotions.visibility = View.GONE
        binding.txtPopular.visibility = View.GONE

        if (item is BestChapterRecommended) {
            // The level is added in parentheses only when present. For example, title Algebra with
            // level 2 gives "Algebra (2)", with no level just "Algebra". A null title becomes an
            // empty string.
            binding.txtTitle.text = if (!item.bestChapter.displayLevel.isNullOrEmpty()) {
                "${item.bestChapter.categoryTitle ?: ""} (${item.bestChapter.displayLevel ?: ""})"
            } else {
                "${item.bestChapter.categoryTitle ?: ""}"
            }
            binding.icon.setImageResource(R.drawable.ic_adaptive_chapter)
            // The listener captures this item, so rebinding a chapter row replaces the click
            // action with the new item's.
            containerView.setOnClickListener {
                presenter?.onAdaptiveRecommendationClicked(item)
            }

            if (!item.bestChapter.commonNotions.isNullOrEmpty()) {
                // Notions use the theme's lighter colour for this context, so they read as
                // secondary to the title.
                binding.txtNotions.setTextColor(
                        ColorStateList.valueOf(AppThemeManager.getLighterColorForContext(binding.txtNotions.context)))
                // Shows at most the first three notions, joined by commas. For example, [a, b, c,
                // d] shows "a, b, c". The !! relies on the empty check just above.
                binding.txtNotions.text = TextUtils.join(", ", item.bestChapter.commonNotions!!.take(3))
                binding.txtNotions.visibility = View.VISIBLE
            }

            if (item.isPopularChapter) {
                // The popular badge gets a corner-cut background in the theme colour of the row's
                // context.
                UIUtils.setViewBackground(containerView.context, binding.txtPopular,
                        CornerCutDrawable(AppThemeManager.getColorForContext(containerView.context)))
                binding.txtPopular.visibility = View.VISIBLE
            }
        }
        if (item is BestEssentialRecommended) {
            // Essential rows set only title, icon and click. Notions and the popular badge stay
            // hidden from the reset at the top.
            binding.txtTitle.text = if (!item.bestEssential.displayLevel.isNullOrEmpty()) {
                "${item.bestEssential.categoryTitle ?: ""} (${item.bestEssential.displayLevel ?: ""})"
            } else {
                "${item.bestEssential.categoryTitle ?: ""}"
            }
            binding.icon.setImageResource(R.drawable.ic_adaptive_essential)
            containerView.setOnClickListener {
                presenter?.onAdaptiveRecommendationClicked(item)
            }
        }
        if (item is BestChallengeRecommended) {
            // Challenge rows show the challenge tag and use challengeTitle as the title. Their
            // clicks go to onChallengeRecommendationClicked, not the chapter and essential
            // callback.
            binding.txtChallengeTag.visibility = View.VISIBLE
            binding.txtTitle.text = item.challengeTitle ?: ""
            binding.icon.setImageResource(R.drawable.ic_adaptive_challenge)
            containerView.setOnClickListener {
                presenter?.onChallengeRecommendationClicked(item)
            }
        }

        // The lock icon follows the flag captured at creation, not the presenter's current state.
        binding.iconLocked.visibility = if (!adaptiveUnlocked) View.VISIBLE else View.GONE

        // The row at firstItemPosition (1 unless another value is passed) makes its divider
        // INVISIBLE. That keeps the divider's space, so the row height stays the same. Every other
        // position shows the divider.
        if (position == firstItemPosition) {
            binding.divider.visibility = View.INVISIBLE
        } else {
            binding.divider.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Inflates the row without attaching it to parent, since the list attaches it itself. A
         * null presenter, or one reporting locked, makes the holder show the lock icon on every
         * row.
         */
        fun newInstance(context: Context, parent: ViewGroup,
                        presenter: IAdaptiveEntryPointPresenter?,
                        firstItemPosition: Int = 1): ChapterContentAdaptiveRecommendationViewHolder {
            val layoutInflater = LayoutInflater.from(context)
            var viewHolderBinding = ItemChapterContentAdaptiveRecommendationBinding.inflate(layoutInflater, parent, false)
            return ChapterContentAdaptiveRecommendationViewHolder(viewHolderBinding.root, presenter,
                    viewHolderBinding, presenter?.isAdaptiveUnlocked() ?: false, firstItemPosition)
        }
    }
}
