/*
 * Defines a second view and presenter contract for quiz results, with a smaller surface than
 * QuizSingleResultsMvp. The presenter has one load method, loadScore, and otherwise reacts to
 * button clicks, resume and back press. It drives a view that also implements
 * IAdaptiveEntryPointView besides the sharing contract. Here the next-quiz button and its click
 * carry no content type; that type appears only when launchNextQuiz is called.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointView

interface QuizSingleStarsResultsMvp {

    /**
     * Unlike QuizSingleResultsMvp.IView, this view also extends IAdaptiveEntryPointView.
     */
    interface IView: Mvp.IView, ISharingView, IAdaptiveEntryPointView {

        fun displayForParentQuizTestMode()
        fun displayChapterResultsButton()
        fun displayCourseButton()
        fun displayNextQuizButton()
        fun displayQuizTitle(currentQuizTitle: String?, isQuizFinished: Boolean)
        /**
         * It takes raw counts plus a flag for showing the mention, but no mention value itself.
         */
        fun displayScore(correctAnswers: Int, totalQuestions: Int, withMention: Boolean)
        fun displayEndOfQuizContentDialog(endOfQuizContent: String?, endOfQuizContentOpenUrlInExternalBrowser: Boolean)
        /**
         * It adds asParentInChildLibraryBook to the same four share-channel flags used in
         * QuizSingleResultsMvp.
         */
        fun displayShareResultsButton(shareToFriendEnabled: Boolean,
                                      shareToParentsEnabled: Boolean,
                                      shareSnapChatEnabled: Boolean,
                                      shareToClassmatesEnabled: Boolean,
                                      asParentInChildLibraryBook: Boolean)
        /**
         * The score is a Float here, whereas QuizSingleResultsMvp passes an Int to its sticker
         * method.
         */
        fun displaySnapchatSticker(title: String?, quizScore: Float)
        fun refreshFamilyParentBanner(libraryBookId: String?, memberId: String?)
        /**
         * It has no annals quiz argument, unlike the retry dialog in QuizSingleResultsMvp.
         */
        fun displayRetryOptionsDialog(quizMode: QuizMode?, parentCategory: Category?, quizType: ContentType?)
        fun launchChapterQuizResultPage(parentCategory: Category?)
        fun launchNextQuiz(parentCategory: Category?, nextQuizType: ContentType?)
        fun openCoursePage(chapterCategory: Category?)
        /**
         * The score is a nullable Int, so the button may be requested without a known score.
         */
        fun displayNomadPlusButtonForScore(quizScore: Int?, productId: String?, asParentInChildLibraryBook: Boolean)
        fun displayOpenAdaptiveButton()
        fun openAdaptivePage(parentCategory: Category?, currentQuizType: ContentType?)
        /**
         * It receives one finished flag per quiz rather than a count.
         */
        fun displayQuizzesFinishedPath(finishedQuizzesStates: List<Boolean>)
        fun displayRetryButtonAsParentInChildLibraryBook()
        fun displayChapterPathLeaveDialog(parentCategory: Category?)

        fun closePage()

    }

    /**
     * Compared with QuizSingleResultsMvp.IPresenter, it has a single load method and adds a
     * chapter-results click handler.
     */
    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadScore(parentCategory: Category?, quizType: ContentType?, forMemberId: String?, inParentTestMode: Boolean)
        fun onPageResumed()
        fun onRetryButtonClicked()
        fun onNextQuizButtonClicked()
        fun onChapterResultButtonClicked()
        fun onCourseButtonClicked()
        fun onShareButtonClicked()
        fun onSnapchatButtonClicked()
        fun onShareWithClassmatesButtonClicked()
        fun onShareWithParentsButtonClicked()
        fun onAdaptiveButtonClicked()
        /**
         * The back hook is named onActivityBackPressed here, while the other presenter uses
         * onBackPressed.
         */
        fun onActivityBackPressed()

    }

}
