/*
 * Binds one post row in the chapter content list: it shows the post title with lock indicators
 * taken from the item's lock status, sends taps to the presenter, and hides the divider on the row
 * at adapter position 1.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.core.service.setTextWithPremiumIndicators
import com.jaldevan.balthazar.android.databinding.ItemChapterContentPostBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import kotlinx.android.extensions.LayoutContainer

class ChapterContentPostViewHolder private constructor(override val containerView: View,
                                                       private val binding: ItemChapterContentPostBinding,
                                                       val presenter: ChapterContentMvp.IPresenter?): BaseListViewHolder<Any>(containerView), LayoutContainer {

    companion object {

        fun newInstance(context: Context, parent: ViewGroup, presenter: ChapterContentMvp.IPresenter?): ChapterContentPostViewHolder {
            val binding = ItemChapterContentPostBinding.inflate(LayoutInflater.from(context), parent, false)
            val view = binding.root
            return ChapterContentPostViewHolder(view, binding, presenter)
        }
    }

    override fun update(position: Int, item: Any) {
        if (item is PostItem) {
            binding.txtTitle.setTextWithPremiumIndicators( item.post.title, item.lockStatus)
            // The listener is replaced on each bind, so a reused holder always reports the item it
            // now shows.
            containerView.setOnClickListener {
                presenter?.onPostClicked(item)
            }
            // INVISIBLE keeps the divider's space so the row height does not change; both branches
            // set it, which resets reused holders.
            if (position == 1) {
                binding.divider.visibility = View.INVISIBLE
            } else {
                binding.divider.visibility = View.VISIBLE
            }
        }
    }
}
