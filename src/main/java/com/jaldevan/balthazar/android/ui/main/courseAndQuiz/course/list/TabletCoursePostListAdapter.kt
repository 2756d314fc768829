/*
 * Shows course posts as chapter cards in a list and highlights one selected row. The fragment sets
 * selectedPosition, and its setter rebinds the old and new rows. onBindViewHolder passes the
 * current selection to PostTitleViewHolder. The holder first fills the text and click listener
 * through update(position, item), then applies the selected or unselected colours and background.
 * A tap on a row goes straight to the presenter's onPostClicked with the index bound at that time.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.databinding.ItemCoursePostListBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

class TabletCoursePostListAdapter(private val presenter: TabletCoursePostListMvp.IPresenter?)  : BaseListAdapter<BaseListViewHolder<Post>, Post>() {

    /**
     * A value of -1 means no row is selected. The setter refreshes the previous row and then the
     * new one, so both rows rebind and swap their styling; moving from 2 to 5 redraws rows 2 and
     * 5.
     */
    var selectedPosition = -1
    set(position) {
        val previousSelectedPosition = field
        field = position
        notifyItemChanged(previousSelectedPosition)
        notifyItemChanged(field)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Post> {
        val binding = ItemCoursePostListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PostTitleViewHolder(binding.root, presenter, binding)
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<Post>, position: Int) {
        if (holder is PostTitleViewHolder) {
            // The selection is passed in at every bind, so a recycled holder picks up the right
            // colours for its new position.
            holder.update(position, getItemAt(position), selectedPosition)
        }
    }

    class PostTitleViewHolder(itemView: View, private val presenter: TabletCoursePostListMvp.IPresenter?, val binding: ItemCoursePostListBinding) : BaseListViewHolder<Post>(itemView) {

        /**
         * The themed chapter colour is resolved once from the item's context, on first use.
         */
        val colorTextChapterUnselected by lazy { AppThemeManager.getColorForContext(itemView.context) }
        var colorTextUnselected = 0
        var colorSelected = 0

        override fun update(position: Int, item: Post) {
            // These colours are read again on every bind, and the three-argument update reads them
            // right after this call; until then colorSelected is 0.
            colorTextUnselected = ContextCompat.getColor(itemView.context, R.color.colorGrey)
            colorSelected = ContextCompat.getColor(itemView.context, R.color.colorWhite)
            item?.let { post ->
                binding.txtTitle.text = post.title
                // The listener captures the position at bind time and reports that index together
                // with this post.
                itemView.setOnClickListener { presenter?.onPostClicked(position, post) }
            }
            // Choice course or course video
            (binding.txtChapter as? TextView)?.text = if(ContentType.COURSE_VIDEO == item?.contentType){
                getLabel(
                    itemView.context,
                    com.jaldevan.jaldevan.R.string.courseAndQuiz_courseScreen_chapter_tab_video_text,
                    position + 1,
                )
            }else {
                getLabel(
                    itemView.context,
                    com.jaldevan.jaldevan.R.string.courseAndQuiz_courseScreen_chapter_tab_text,
                    position + 1,
                )
            }
        }

        fun update(position: Int, item:Post?, selectedPosition: Int){
            // The two-argument update runs first because it loads the colour fields that the
            // branch below applies.
            item?.let { update(position, it) }
            if (position == selectedPosition) {
                (binding.txtChapter as? TextView)?.setTextColor(colorSelected)
                binding.txtTitle.setTextColor(colorSelected)
                // The selected row gets the theme-tinted orange rounded background; every other
                // row gets the white card with a pale grey border.
                UIUtils.setViewBackground(itemView.context, itemView, AppThemeManager.getTintedDrawableForContext(itemView.context, com.jaldevan.jaldevan.R.drawable.orange_radius_8dp))
            }else {
                (binding.txtChapter as? TextView)?.setTextColor(colorTextChapterUnselected)
                binding.txtTitle.setTextColor(colorTextUnselected)
                UIUtils.setViewBackground(itemView.context, itemView, com.jaldevan.jaldevan.R.drawable.border_card_white_and_pale_grey_radius_8dp)
            }
        }
    }

}
