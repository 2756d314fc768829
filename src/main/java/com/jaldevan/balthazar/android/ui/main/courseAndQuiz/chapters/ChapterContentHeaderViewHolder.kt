/*
 * Binds the section header rows of a chapter's content list. update picks the title from the item:
 * a SimpleSectionHeaderItem gets a fixed string for its content type, with a subtitle only for the
 * adaptive section, and a SubChapterSectionHeaderItem gets its sub-chapter title. It then asks the
 * presenter whether favoriting is allowed and what the current favorite state is. It sets the
 * matching icon and wires the button so a tap goes back to the presenter, with a pop animation
 * when adding.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.animation.Animator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.databinding.ItemChapterContentHeaderBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener
import com.jaldevan.jaldevan.R
import kotlinx.android.extensions.LayoutContainer
import timber.log.Timber

class ChapterContentHeaderViewHolder private constructor(override val containerView: View,
                                                         private val binding: ItemChapterContentHeaderBinding,
                                                         val presenter: ChapterContentMvp.IPresenter?): BaseListViewHolder<Any>(containerView), LayoutContainer {

    companion object {

        fun newInstance(context: Context, parent: ViewGroup, presenter: ChapterContentMvp.IPresenter?): ChapterContentHeaderViewHolder {
            val binding = ItemChapterContentHeaderBinding.inflate(LayoutInflater.from(context), parent, false)
            val view = binding.root
            return ChapterContentHeaderViewHolder(view, binding, presenter)
        }
    }

    override fun update(position: Int, item: Any) {
        // Hidden first so a reused holder drops the adaptive subtitle; only the ADAPTIVE branch
        // shows it again.
        binding.txtSubtitle.visibility = View.GONE
        if (item is SimpleSectionHeaderItem) {
            // A content type outside these four, or an item of neither class, leaves the title
            // text as the previous bind set it.
            if (ContentType.COURSE == item.contentType) {
                binding.txtTitle.setText(R.string.alias_common_course)
            } else if (ContentType.EXERCISE == item.contentType) {
                binding.txtTitle.setText(R.string.common_quiz)
            } else if (ContentType.COURSE_VIDEO == item.contentType) {
                binding.txtTitle.setText(R.string.common_videos)
            } else if (ContentType.ADAPTIVE == item.contentType) {
                binding.txtTitle.setText(R.string.adaptive_title)
                val context = binding.txtSubtitle.context
                binding.txtSubtitle.text = getLabel(context, R.string.courseAndQuiz_courseChapterListScreen_adaptiveSection_subtitle_text)
                binding.txtSubtitle.visibility = View.VISIBLE
            }
        } else if (item is SubChapterSectionHeaderItem) {
            binding.txtTitle.text = item.subChapterCategoryTitle
        }

        // When favoriting is not allowed the button is hidden; when allowed it is shown again
        // for a reused holder.
        if (presenter?.canFavorite() == true) {
            binding.btnFavorite.visibility = View.VISIBLE
            // Read once per bind; the click listener below acts on this captured value, so a tap
            // sees the state as of the last update until the row is bound again.
            val isFavorite = presenter?.isChapterFavorite() == true
            if (isFavorite) {
                binding.btnFavorite.setImageResource(com.jaldevan.balthazar.android.R.drawable.ic_fave_on)
            } else {
                binding.btnFavorite.setImageResource(com.jaldevan.balthazar.android.R.drawable.ic_fave_off)
            }
            binding.btnFavorite.setOnClickListener {
                if (!isFavorite) {
                    // If creating or starting the animation throws, the catch only logs, so
                    // onAnimationStart never runs and the presenter is not told of the tap.
                    try {
                        //Start animation
                        val animatorSet = AnimateUtils.createPopAnimation(binding.btnFavorite, object : AnimatorListener() {
                            override fun onAnimationStart(animation: Animator) {
                                // The icon switches and the presenter is notified when the
                                // animation starts, not when it ends; onAnimationEnd does nothing.
                                binding.btnFavorite.setImageResource(com.jaldevan.balthazar.android.R.drawable.ic_fave_on)
                                presenter?.onAddFavoriteButtonClicked()
                            }

                            override fun onAnimationEnd(animation: Animator) {
                            }

                        })
                        animatorSet.duration = 200
                        animatorSet.start()
                    } catch (e: Exception) {
                        Timber.e("Error animating favorite button")
                    }

                } else {
                    // Already a favorite: the same presenter call is made directly, with no
                    // animation and no icon change here.
                    presenter?.onAddFavoriteButtonClicked()
                }
            }
        } else {
            binding.btnFavorite.visibility = View.GONE
        }
    }
}
