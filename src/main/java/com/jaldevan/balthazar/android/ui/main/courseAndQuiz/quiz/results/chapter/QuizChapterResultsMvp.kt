/*
 * Declares the contract between a chapter quiz results screen and its presenter. The presenter
 * takes in the load request, page resume, share and navigation clicks and back presses, and the
 * view answers by rendering the title, score, share and navigation buttons and the quiz list, or
 * by opening another page or closing. Both interfaces also extend shared MVP, sharing and chapter
 * content contracts, so implementers must satisfy those members too.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.chapter

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterQuizContentPresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterQuizContentView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.QuizItem

interface QuizChapterResultsMvp {

    interface IView : Mvp.IView, ISharingView, ChapterQuizContentView {

        fun hideBackNavigation()

        fun displayChapterTitle(title: String)

        /**
         * The score is passed both as a number over 100 and as its raw correct and total counts,
         * so the view does not recompute one from the other.
         */
        fun displayChapterScore(scoreOver100: Int, totalCorrect: Int, totalQuestions: Int, mention: Quiz.QUIZ_MENTION, withMention: Boolean)

        fun displaySnapchatSticker(title: String?, chapterScore: Int)

        fun openCoursePage(chapterCategory: Category)

        fun openAdaptivePageForChapter(chapterCategory: Category?)

        fun displayOpenAdaptiveButton()

        /**
         * Takes one flag per share channel, matching the four share click handlers that IPresenter
         * declares.
         */
        fun displayShareResultsButton(shareToFriendEnabled: Boolean, shareToParentsEnabled: Boolean, shareSnapChatEnabled: Boolean, shareToClassmatesEnabled: Boolean)

        fun displayCourseButton()

        fun displayQuizzesList(quizzesItems: List<QuizItem>)

        fun closePage()

        fun displayNomadPlusButtonForMention(mention: Quiz.QUIZ_MENTION, productId: String?, asParentInChildLibraryBook: Boolean)
    }

    interface IPresenter : Mvp.IPresenter<IView>, ChapterQuizContentPresenter {

        /**
         * The parent category may be null, so implementations must handle a missing parent.
         */
        fun loadScore(parentCategory: Category?)

        fun onPageResumed()

        fun onShareButtonClicked()

        fun onShareWithParentsButtonClicked()

        fun onSnapchatButtonClicked()

        fun onShareWithClassmatesButtonClicked()

        fun onCourseButtonClicked()

        fun onAdaptiveButtonClicked()

        fun onBackPressed()
    }

}
