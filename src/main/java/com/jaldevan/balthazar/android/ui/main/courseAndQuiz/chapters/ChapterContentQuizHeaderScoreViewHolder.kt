/*
 * Binds a quiz chapter header row: a title, an optional score and a favourite button, driven by
 * the item passed to update and by the nullable presenter. Clicks on the row and on the favourite
 * button go to the presenter, which also decides whether the button appears and which icon it
 * shows. Each update clears the title, row listener and score before filling them, so values from
 * an earlier call do not carry over.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.animation.Animator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.databinding.ItemChapterContentQuizHeaderWithScoreBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener
import com.jaldevan.jaldevan.R

import kotlinx.android.extensions.LayoutContainer

import timber.log.Timber

import kotlin.math.roundToInt

/**
 * The constructor is private; instances come from newInstance, which inflates the binding and
 * passes its root as containerView.
 */
class ChapterContentQuizHeaderScoreViewHolder private constructor(override val containerView: View, private val binding: ItemChapterContentQuizHeaderWithScoreBinding, val presenter: ChapterContentMvp.IPresenter?)
    : BaseListViewHolder<Any>(containerView), LayoutContainer {

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: ChapterContentMvp.IPresenter?)
                : ChapterContentQuizHeaderScoreViewHolder {
            val binding = ItemChapterContentQuizHeaderWithScoreBinding.inflate(
                    LayoutInflater.from(context), parent, false)
            return ChapterContentQuizHeaderScoreViewHolder(binding.root, binding, presenter)
        }
    }

    /**
     * Only a QuizChapterPathSectionHeaderItem fills the title and score; any other item leaves
     * them untouched, while the favourite block below runs for every item.
     */
    override fun update(position: Int, item: Any) {
        if (item is QuizChapterPathSectionHeaderItem) {
            binding.txtTitle.text = ""
            containerView.setOnClickListener(null)
            // A sub-chapter parent shows its own title, or an empty string when that is null; any
            // other content type shows the shared quiz label.
            item.parentCategory?.let { parentCategory ->
                if (ContentType.SUB_CHAPTER == parentCategory.contentType) {
                    binding.txtTitle.text = parentCategory.title ?: ""
                } else {
                    binding.txtTitle.setText(R.string.common_quiz)
                }
                // The click listener is set only when a parent category exists; otherwise the
                // title and listener stay cleared.
                containerView.setOnClickListener {
                    presenter?.onQuizChapterHeaderClicked(parentCategory)
                }
            }

            // The score view is hidden first and shown only when categoryScore is non-null;
            // roundToInt turns, for example, 72.6 into 73.
            binding.scoreView.setTextSize(22.0f)
            binding.scoreView.visibility = View.GONE
            item.categoryScore?.let {
                binding.scoreView.setScore(it.roundToInt())
                binding.scoreView.visibility = View.VISIBLE
            }
        }

        val useFavorite = presenter?.canFavorite() == true
        if (useFavorite) {
            binding.btnFavorite.visibility = View.VISIBLE
            // The favourite state is read once per update, and the click listener keeps this
            // captured value until update runs again, even after the icon changes.
            val isChapterFavorite = presenter?.isChapterFavorite() == true


            if (isChapterFavorite) {
                binding.btnFavorite.setImageResource(com.jaldevan.balthazar.android.R.drawable.ic_fave_on)
            } else {
                binding.btnFavorite.setImageResource(com.jaldevan.balthazar.android.R.drawable.ic_fave_off)
            }

            binding.btnFavorite.setOnClickListener {
                // Adding a favourite plays a 200 ms pop animation whose start swaps the icon to
                // ic_fave_on and notifies the presenter; an exception from building or starting
                // the animation is only logged.
                if (!isChapterFavorite) {
                    try {
                        AnimateUtils.createPopAnimation(binding.btnFavorite, object : AnimatorListener() {
                            override fun onAnimationStart(animation: Animator) {
                                binding.btnFavorite.setImageResource(com.jaldevan.balthazar.android.R.drawable.ic_fave_on)
                                presenter?.onAddFavoriteButtonClicked()
                            }

                            override fun onAnimationEnd(animation: Animator) {
                            }
                        }).run {
                            duration = 200
                            start()

                        }
                    }catch(e:Exception){
                        Timber.e("Error animating favorite button")
                    }
                } else {
                    // When the chapter is already a favourite, the presenter is notified directly,
                    // with no animation or icon change here.
                    presenter?.onAddFavoriteButtonClicked()
                }
            }
        } else {
            // The button is hidden here and shown again above when favoriting is allowed.
            binding.btnFavorite.visibility = View.GONE
        }

    }
}
