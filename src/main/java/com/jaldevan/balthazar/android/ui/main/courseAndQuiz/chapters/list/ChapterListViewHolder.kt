/*
 * Binds one chapter row of the list. update first resets the views every row shares (divider,
 * title padding and icon, lock icon, status text, click listener), then picks an init method from
 * the item's display mode and the app flavor. Each init method sets the visibility of the progress
 * bar, score view and PDF controls it uses, because a recycled holder keeps whatever the previous
 * row set. Clicks and PDF downloads go to the presenter, which also reports the subscription state
 * and the preloaded PDF files.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.setTextWithPremiumIndicators
import com.jaldevan.balthazar.android.core.utils.score.CalculationUtils
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView

import kotlin.math.roundToInt

import kotlinx.android.extensions.LayoutContainer

/**
 * Views are looked up once per holder and typed nullable, so a layout that lacks one of these ids
 * still binds and the missing view is skipped.
 */
class ChapterListViewHolder(override val containerView: View, val presenter: DisciplineChaptersListMvp.IPresenter) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

    private val txtTitle: TextView? = containerView.findViewById(R.id.txt_title)
    private val progress: ProgressBar? = containerView.findViewById(R.id.progress)
    private val divider: View? = containerView.findViewById(R.id.divider)
    private val iconLocked: View? = containerView.findViewById(R.id.icon_locked)
    private val progressDownloadPdf: ProgressBar? = containerView.findViewById(R.id.progress_download_pdf)
    private val btnDownloadPdf: ImageView? = containerView.findViewById(R.id.btn_download_pdf)
    private val scoreView: QuizScoreView? = containerView.findViewById(R.id.score_view)

    fun update(item: ChapterListItem, position: Int, parentSectionCategory: Category) {
        // INVISIBLE rather than GONE hides the first row's divider but keeps its space, so all
        // rows stay the same height.
        divider?.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE

        txtTitle?.run {
            // Resets the start icon and wide padding that initAsPracticeButton may have left on
            // this recycled row.
            setPadding(0, 2.getAsPx(), 0, 2.getAsPx())
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            text = item.category.title
        }

        iconLocked?.visibility = if (item.lockedByPreviousChapterScore) View.VISIBLE else View.GONE
        containerView.findViewById<TextView>(R.id.txt_status)?.visibility = View.GONE

        // Default click handler; initAsChapterWithPostNeedRefresh replaces it with one that also
        // shows the download spinner.
        containerView.setOnClickListener { presenter.onItemClicked(item, parentSectionCategory, position) }

        if (ChapterDisplayMode.CHAPTER == item.displayMode) {
            // These two flavors show a text status instead of a progress bar and score.
            if (FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha()) {
                initAsChapterWithoutScore(item)
            } else {
                initAsChapter(item)
            }
        } else if (ChapterDisplayMode.ESSENTIAL_OR_ANNAL == item.displayMode || ChapterDisplayMode.CHAPTER_WITH_PDF == item.displayMode) {
            initAsEssentialOrAnnal(item, position)
        } else if (ChapterDisplayMode.CHAPTER_WITH_POST_NEED_REFRESH == item.displayMode) {
            initAsChapterWithPostNeedRefresh(item, position, parentSectionCategory)
        } else if (ChapterDisplayMode.PRACTICE == item.displayMode) {
            initAsPracticeButton(item, position)
        }
    }

    private fun initAsChapter(item: ChapterListItem) {
        btnDownloadPdf?.visibility = View.GONE
        progressDownloadPdf?.visibility = View.GONE

        if (FlavorUtils.canSaveProgressions()) {
            scoreView?.visibility = View.GONE
            progress?.visibility = View.VISIBLE
            // Both bars are cleared because only one of them is set below, so a value from a
            // recycled row would otherwise remain.
            progress?.progress = 0
            progress?.secondaryProgress = 0

            // Quizzes with no content are left out. If none remain, the bar stays at 0 and the
            // score view stays hidden.
            item.quizzesProgressions?.filter { it.numberOfContentTotal > 0 }
                    ?.let { progressions ->
                        if (progressions.isNotEmpty()) {
                            val nbQuizFinished = progressions.count { it.isFinished() }

                            val totalCorrect = progressions.sumBy { it.numberOfContentCorrect }
                            val total = progressions.sumBy { it.numberOfContentTotal }

                            // The score appears only once every counted quiz is finished. It is
                            // computed from the summed counts, so 8/10 and 5/10 give getScore(13,
                            // 20).
                            if (nbQuizFinished == progressions.size) {
                                // the chapter is completely done, we can display the score view
                                scoreView?.setScore(CalculationUtils.getScore(totalCorrect, total))
                                scoreView?.visibility = View.VISIBLE
                            }

                            // Percent of finished quizzes drives the bar. With 1 of 3 finished, 33
                            // goes to secondaryProgress; with 2 of 3, 67 goes to the primary
                            // progress.
                            val progressPercent = (nbQuizFinished * 100f / progressions.size).roundToInt()
                            if (progressPercent >= 50) {
                                progress?.progress = progressPercent
                            } else {
                                progress?.secondaryProgress = progressPercent
                            }
                        }
                    }
        } else {
            scoreView?.visibility = View.GONE
            progress?.visibility = View.GONE
        }
    }

    private fun initAsChapterWithPostNeedRefresh(item: ChapterListItem, position: Int, parentSectionCategory: Category) {
        progress?.visibility = View.GONE
        scoreView?.visibility = View.GONE
        // INVISIBLE keeps the button's space so titles line up with rows that show it.
        btnDownloadPdf?.visibility = View.INVISIBLE
        btnDownloadPdf?.setImageResource(R.drawable.ic_pdf_download_inapp)
        progressDownloadPdf?.visibility = View.INVISIBLE

        // Shows the download spinner before the presenter handles the click.
        containerView.setOnClickListener {
            progressDownloadPdf?.visibility = View.VISIBLE
            presenter.onItemClicked(item, parentSectionCategory, position)
        }
    }

    private fun initAsEssentialOrAnnal(item: ChapterListItem, position: Int) {
        progress?.visibility = View.GONE
        scoreView?.visibility = View.GONE
        progressDownloadPdf?.visibility = View.INVISIBLE
        btnDownloadPdf?.visibility = View.INVISIBLE

        // PDF controls appear only for subscribers or for free or first-try content; otherwise the
        // button and spinner stay invisible.
        if (presenter.isProductSubscribed() || ContentLockStatus.UNLOCKED_ALWAYS_FREE == item.lockStatus || ContentLockStatus.UNLOCKED_IS_FIRST_TRY == item.lockStatus) {
            presenter.getPreloadedPDFMediaFiles(item.category)?.let { mediaFiles ->
                if (mediaFiles.isNotEmpty()) {
                    // Nulls are checked despite the declared type. Any missing or absent file
                    // shows the download button.
                    @Suppress("SENSELESS_COMPARISON")
                    if (mediaFiles.any { file -> file == null || !file.isFileExists() }) {
                        // Not all pdf are on disk -> display download button
                        btnDownloadPdf?.setImageResource(R.drawable.ic_pdf_download_inapp)
                        btnDownloadPdf?.setOnClickListener {
                            progressDownloadPdf?.visibility = View.VISIBLE
                            presenter.onDownloadPDFClicked(position, item)
                        }
                    } else {
                        // Pdf are available
                        btnDownloadPdf?.setImageResource(R.drawable.ic_pdf_available_inapp)
                        // Clears a download listener left by a recycled row, so the "available"
                        // icon does nothing when tapped.
                        btnDownloadPdf?.setOnClickListener(null)
                        btnDownloadPdf?.isClickable = false
                    }

                    btnDownloadPdf?.visibility = View.VISIBLE
                }
            }
        }

        // A null title becomes an empty string; the lock status decides the premium indicators.
        txtTitle.setTextWithPremiumIndicators(item.category.title ?: "", item.lockStatus)
    }

    /**
     * Uses the txt_status text instead of bars. It shows "finished" when all counted quizzes are
     * done, "in progress" when at least one question is answered, and stays hidden otherwise.
     */
    private fun initAsChapterWithoutScore(item: ChapterListItem) {
        btnDownloadPdf?.visibility = View.GONE
        progressDownloadPdf?.visibility = View.GONE
        containerView.findViewById<TextView>(R.id.txt_status)?.apply {

            visibility = View.GONE
            item.quizzesProgressions?.filter { it.numberOfContentTotal > 0 }
                    ?.let { progressions ->
                        if (progressions.isNotEmpty()) {
                            val nbQuizFinished = progressions.count { it.isFinished() }
                            val nbQuestionsAnswered = progressions.sumBy { it.numberOfContentCompleted() }
                            if (nbQuizFinished == progressions.size) {
                                text = getLabel(containerView.context, com.jaldevan.jaldevan.R.string.common_progression_finished_label)
                                visibility = View.VISIBLE
                            } else if (nbQuestionsAnswered > 0) {
                                text = getLabel(containerView.context, com.jaldevan.jaldevan.R.string.common_progression_in_progress_label)
                                visibility = View.VISIBLE
                            }
                        }
                    }
        }
    }


    /**
     * Adds the practice icon and wider side padding; update resets both on the next bind.
     */
    private fun initAsPracticeButton(item: ChapterListItem, position: Int) {
        btnDownloadPdf?.visibility = View.GONE
        progressDownloadPdf?.visibility = View.GONE
        progress?.visibility = View.GONE
        scoreView?.visibility = View.GONE
        txtTitle?.run {
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_pratice, 0, 0, 0)
            setPadding(5.getAsPx(), 2.getAsPx(), 5.getAsPx(), 2.getAsPx())

            txtTitle.setTextWithPremiumIndicators(item.category.title ?: "", item.lockStatus)
        }
    }

}
