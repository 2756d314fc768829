/*
 * Binds one AnnalsQuizListItem to a quiz row. The init block looks up the row's views, the title
 * padding and the status colors once per holder. update shows the padded title, hides the favorite
 * button, picks the status display and routes clicks to the presenter. newInstance inflates the
 * row layout for a parent without attaching it.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView

class AnnalsQuizListViewHolder(itemView: View, private val presenter: AnnalsQuizListMvp.IPresenter?) :
    BaseListViewHolder<AnnalsQuizListItem>(itemView) {

    /**
     * Kept so the click listener reads the item bound at click time; a reused holder then reports
     * its latest quiz.
     */
    private var currentItem: AnnalsQuizListItem? = null

    private var scoreView: QuizScoreView? = null
    private var btnFavorite: ImageView? = null
    private var txtStatus: TextView? = null
    private var txtTitle: TextView? = null
    private var paddingTitle: Int = 0
    private var colorStatusFinished = 0
    private var colorStatusInProgress = 0

    init {
        scoreView = itemView.findViewById(R.id.score_view)
        btnFavorite = itemView.findViewById(R.id.item_course_chapter_fav_button)
        txtStatus = itemView.findViewById(R.id.item_course_chapter_progression_textview)
        txtTitle = itemView.findViewById(R.id.item_course_chapter_label_textview)
        // Applied as both left and right title padding on every update.
        paddingTitle = itemView.context.resources.getDimensionPixelSize(com.jaldevan.jaldevan.R.dimen.spacing_small)
        colorStatusFinished = ContextCompat.getColor(itemView.context, R.color.colorChapterQuizStatus)
        colorStatusInProgress = ContextCompat.getColor(itemView.context, R.color.colorChapterChecked)
    }

    override fun update(position: Int, item: AnnalsQuizListItem) {
        currentItem = item
        item?.let {
            // Background and padding are reapplied on each bind, so a reused row never keeps
            // earlier styling.
            UIUtils.setViewBackground(itemView.context, itemView, com.jaldevan.jaldevan.R.drawable.border_card_pale_grey_radius_8dp)
            txtTitle?.text = item.quiz?.title ?: ""
            txtTitle?.setPadding(paddingTitle, 0, paddingTitle, 0)
            updateStatus(item)
            btnFavorite?.visibility = View.GONE
            itemView.setOnClickListener {
                // currentItem is set at the start of update, before this listener can fire.
                presenter?.onQuizClicked(currentItem!!.quiz)
            }
        }
    }

    private fun updateStatus(item: AnnalsQuizListItem?) {
        if (item == null) {
            return
        }
        // Three cases, e.g. with 10 contents in total: 0 completed hides both status views; 3
        // completed shows the in-progress label; 10 completed shows a score. INVISIBLE keeps each
        // view's space, so the row height stays the same.
        if (item.numberOfContentCompleted == 0) {
            scoreView?.visibility = View.INVISIBLE
            txtStatus?.visibility = View.INVISIBLE
        } else if (item.numberOfContentCompleted < item.numberOfContentTotal) {
            scoreView?.visibility = View.INVISIBLE
            txtStatus?.visibility = View.VISIBLE
            txtStatus?.setText(com.jaldevan.jaldevan.R.string.common_progression_in_progress_label)
            txtStatus?.setTextColor(colorStatusInProgress)
        } else if (item.numberOfContentCompleted >= item.numberOfContentTotal) {
            // The score is derived from the correct count and the total, not from the completed
            // count.
            val score = CalculationUtils.getScore(item.numberOfContentCorrect, item.numberOfContentTotal)
            txtStatus?.visibility = View.INVISIBLE
            scoreView?.visibility = View.VISIBLE
            scoreView?.setScore(score)
        }
    }

    companion object {

        fun newInstance(context: Context?, parent: ViewGroup?, presenter: AnnalsQuizListMvp.IPresenter?): AnnalsQuizListViewHolder {
            // The parent only supplies layout parameters; attachToRoot is false, so adding the
            // view is left to the list.
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_quiz_chapter, parent, false)
            return AnnalsQuizListViewHolder(itemView, presenter)
        }
    }

}
