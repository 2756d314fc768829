/*
 * Defines the contract between a quiz results view and its presenter, grouped under one namespace
 * interface. The presenter is typed to this view through Mvp.IPresenter<IView>. It receives load
 * requests for several score kinds: regular, challenge, annals, exam and random. It also receives
 * user events such as button clicks, resume and back press. It responds through view methods that
 * either render part of the result, such as score, mention, title, share options and dialogs, or
 * leave the page through the open, relaunch and navigate methods. The interfaces themselves impose
 * no call order between setQuizMode and the load methods.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.progressions.model.CategoryContentProgression
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode

interface QuizSingleResultsMvp {

    /**
     * The view also inherits the sharing commands of ISharingView along with the base Mvp view
     * contract.
     */
    interface IView: Mvp.IView, ISharingView {
        /**
         * This is the single-question result path; the second flag decides whether the daily quiz
         * button is offered.
         */
        fun displayResultsForSingleQuestion(isAnswerCorrect: Boolean, displayDailyQuizButton: Boolean)
        fun displayForParentQuizTestMode()
        fun displayQuizTitle(quizTitle: String?, isQuizFinished: Boolean)
        /**
         * All three arguments are nullable, so an implementation must cope with a missing
         * progression, content type or elapsed time.
         */
        fun displayScoreDetailed(contentProgression: CategoryContentProgression?, contentType: ContentType?, examElapsedTime: Int?)
        /**
         * The score is given as a correct count out of a total count, and the mention may be null.
         */
        fun displayScoreAsStars(correctAnswersCount: Int, totalQuestionsCount: Int, mention: Quiz.QUIZ_MENTION?)
        /**
         * @param withMention Whether the mention must be displayed or not.
         */
        fun displayScoreAndMention(score: Int, mention: Quiz.QUIZ_MENTION?, withMention: Boolean)
        /**
         * @param withMention Whether the mention must be displayed or not.
         */
        fun displayAdventureScoreAndMention(score: Int, mention: Quiz.QUIZ_MENTION?, numberOfContentCorrect: Int, numberOfContentTotal: Int, numStars: Int, withMention: Boolean)
        fun displayExamTimeElapsed(timeElapsed: Int)
        /**
         * All four arguments may be null, including the annals quiz.
         */
        fun displayRetryOptionsDialog(quizMode: QuizMode?, parentCategory: Category?, secondaryQuizType: ContentType?, annalsQuiz: Quiz?)
        fun displayRetryButtonAsParentInChildLibraryBook()
        /**
         * The best badge is the only nullable badge value here, while debugLogStack is a required
         * string.
         */
        fun displayChallengeResult(challenge: Challenge, challengeBadgeObtained: Int, bestChallengeBadgeObtained: Int?,
                                   correctAnswersCount: Int, debugLogStack: String)
        fun displayEndOfQuizContentDialog(endOfQuizContent: String?, endOfQuizContentOpenUrlInExternalBrowser: Boolean)
        fun refreshFamilyParentBanner(libraryBookId: String?, memberId: String?)

        fun displayNextQuizButton(nextQuizType: ContentType?)
        fun displayCourseButton()
        /**
         * There is one independent flag per share channel, so any combination of buttons can be
         * requested.
         */
        fun displayShareResultsButton(shareToFriendEnabled: Boolean, shareToParentsEnabled: Boolean, shareSnapChatEnabled: Boolean, shareToClassmatesEnabled: Boolean)
        fun displaySnapchatSticker(quizTitle: String?, score: Int)
        fun displayShareChallengeWeblinkButton()
        fun displayWebShareDialog(sharingType: SharingType?, link: String?, title: String?, displayScore: String?)
        fun displayNomadPlusButtonForMention(mention: Quiz.QUIZ_MENTION?, productId: String?, isParentInChildLibraryBook: Boolean)
        fun relaunchQuizChallenge(quizChallengeId: String?)
        /**
         * This is distinct from QuizSingleResultsFragmentListener.hideNavigationBack, which lives
         * on a separate interface.
         */
        fun hideBackNavigation()
        fun displayOpenAdaptiveButton()
        fun openAdaptivePage(parentCategory: Category?, secondaryQuizType: ContentType?)
        fun openCoursePage(parentCategory: Category?)
        fun openNextQuizPage(parentCategory: Category?, nextQuizType: ContentType?)
        /**
         * This navigation entry takes a NavigableDestination, unlike the category-based open
         * methods above it.
         */
        fun navigateToDestination(destination: NavigableDestination)

        fun closePage()
    }

    /**
     * The presenter is bound to IView through the generic base, which is how it reaches the view
     * methods above.
     */
    interface IPresenter: Mvp.IPresenter<IView> {
        /**
         * This is the only member of either interface here that returns a value, and it returns a
         * non-null list.
         */
        fun getRandomQuestionsIds(): List<String>
        /**
         * The forMemberId and inParentTestMode arguments recur in loadScore, loadAnnalsQuizScore
         * and loadExamScore, so each of those score kinds gets the same member and parent-test
         * context.
         */
        fun loadScore(parentCategory: Category?, quizType: ContentType?, forMemberId: String?, inParentTestMode: Boolean)
        fun loadChallengeQuizScore(challengeId: String?, badgeObtained: Int?)
        /**
         * It takes the same nullable QuizMode type that displayRetryOptionsDialog receives.
         */
        fun setQuizMode(quizMode: QuizMode?)
        fun loadAnnalsQuizScore(parentCategory: Category?, annalsQuiz: Quiz?, forMemberId: String?, inParentTestMode: Boolean)
        fun loadExamScore(parentCategory: Category?, forMemberId: String?, inParentTestMode: Boolean)
        /**
         * It takes only a discipline category, with no member or parent-test arguments, unlike
         * loadScore, loadAnnalsQuizScore and loadExamScore.
         */
        fun loadRandomQuizScore(disciplineCategory: Category?)
        fun onRetryButtonClicked()
        /**
         * The next quiz type is passed in here, matching the argument given to
         * displayNextQuizButton.
         */
        fun onNextQuizButtonClicked(nextQuizType: ContentType?)
        fun onCourseButtonClicked()
        fun onShareButtonClicked()
        fun onSnapchatButtonClicked()
        fun onShareChallengeWebLinkButtonClicked()
        fun onPageResumed()
        fun onShareWithClassmatesButtonClicked()
        fun onShareWithParentsButtonClicked()
        fun onOpenAdaptiveButtonClicked()
        /**
         * This is a separate retry entry for the single-question path shown by
         * displayResultsForSingleQuestion.
         */
        fun onRetryButtonClickedForSingleQuestion()
        fun onDailyQuizButtonClicked()
        fun onBackPressed()
    }

}
