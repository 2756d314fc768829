/*
 * Declares the contract between the quiz screen and its presenter in an MVP split. IView lists
 * what the presenter can ask the screen to do: toolbar, timer, error views, the question pager,
 * dialogs and the various result screens. IQuizPresenter lists the lifecycle, user-action and
 * timer callbacks the screen forwards, plus queries such as canFavorite or isCurrentItemAd.
 * Neither interface holds state; both only fix the signatures each side must implement.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.ad.QuestionAdItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question.QuestionItem

interface QuizMvp {

    /**
     * Screen-side half; because it also extends ISharingView, an implementation must provide
     * whatever sharing operations that interface declares.
     */
    interface IView : Mvp.IView, ISharingView {

        fun checkOnline(): Boolean

        fun setToolbarTitle(title: String?)

        fun setFirstUnansweredQuestionIndex(firstUnansweredQuestionIndex: Int)

        /**
         * Generic results screen that takes the category, training type and context flags; the
         * random, annals, dimension test, survey and challenge variants below take only the
         * identifiers their kind of quiz needs.
         */
        fun launchQuizResultsScreen(quizCategory: Category?,
                                    trainingType: TrainingType?,
                                    firstTime: Boolean,
                                    secondaryQuizType: ContentType?,
                                    quizIdForAppEvent: String?,
                                    isAdventureQuiz: Boolean,
                                    inParentTestMode: Boolean)

        fun launchRandomQuizResultsScreen(quizIdForAppEvent: String?)

        fun launchAnnalsQuizResultsScreen(annalsCategory: Category?, quiz: Quiz?, quizAnnalId: String?, inParentTestMode: Boolean)

        fun openEmailToReportContent(disciplineTitle: String?,
                                     chapterTitle: String?,
                                     quizTitle: String?,
                                     questionTitle: String?,
                                     libraryBookTitle: String?,
                                     userInfo: String?,
                                     isAnnalQuiz: Boolean
        )

        fun startDimensionTestResultsScreen(dimensioNTestCategory: Category?, dimensioNTestResultCategory: Category?)

        fun launchSurveyQuizResults(surveyCategory: Category?)

        fun showSignupMandatoryPage()

        fun launchCourseScreen(chapterCategory: Category?)

        fun launchChallengeQuizResultsScreen(challengeId: String?, challengeBadgeObtained: Int)

        /**
         * Closes the screen with no results page, passing the end-of-quiz content string and
         * whether a URL is opened in an external browser.
         */
        fun finishScreenWithoutResultPage(endOfQuizContent: String?, endOfQuizOpenUrlInExternalBrowser: Boolean)

        fun pauseTimer()

        /**
         * Takes the time already elapsed, so a restarted timer can continue from that value rather
         * than from zero.
         */
        fun startTimer(timeAlreadyElapsed: Int)

        fun updateTimerView(durationLeft: Int)

        fun refreshBottomButton()

        fun hideContentView()

        fun hideErrorView()

        fun displayNoQuestionsErrorView()

        fun displayNoCategoryErrorView()

        fun finishScreen()

        fun enableInteractionWithCurrentQuestion()

        fun disableInteractionWithCurrentQuestion()

        /**
         * Both the list and its entries may be null; entries are IQuestionItem, so questions and
         * ads share one list, and nbQuestions is passed separately from the list size.
         */
        fun fillViewPagerWithQuestionList(parentCategory: Category?,questionList: List<IQuestionItem?>?,
                                          nbQuestions: Int,
                                          displayLocked: Boolean,
                                          productVendorId: String?,
                                          firstQuizId: String?)

        /**
         * Questions and ads can also be appended one at a time after the pager has been filled,
         * through this method and addAdItemToList.
         */
        fun addQuestionItemToList(nextQuestionItem: QuestionItem?)

        fun addAdItemToList(adItem: QuestionAdItem?)

        fun focusQuestion(indexToFocus: Int)

        fun displayRelatedCourseButton(display: Boolean)

        fun displayToolbarMenu()

        fun hideToolbarMenu()

        fun refreshOptionMenu()

        fun displayConfirmPauseExamDialog()

        fun displayConfirmValidateExamDialog()

        fun displayNextQuestion()

        fun disableSwipingNextQuestion()

        fun displayExamDurationElapsedDialog()

        /**
         * Receives the index of the ad that failed to load, so the view can act on that one slot.
         */
        fun onAdFailedToLoad(indexAd: Int)

    }

    /**
     * Presenter-side half, typed on IView so it is bound to the screen contract above.
     */
    interface IQuizPresenter : Mvp.IPresenter<IView> {

        /**
         * Entry point that hands over the QuizData the presenter works from.
         */
        fun loadData(quizData: QuizData)

        fun onScreenResumed()

        fun onScreenPaused()

        fun onScreenDestroyed()

        fun onBackOrCloseClicked()

        fun onPageSelected(position: Int)

        fun canFavorite(): Boolean

        fun isFavorite(): Boolean

        fun isSupportEmailAvailable(): Boolean

        fun onQuizFinished(firstTime: Boolean)

        fun onReportContentCliked()

        fun onShareButtonClicked()

        fun onFavoriteButtonClicked()

        fun onRelatedCourseButtonClicked()

        fun onPauseExamConfirmed()

        fun onPauseExamCanceled()

        fun onValidateExamConfirmed()

        fun onValidateExamCanceled()

        fun onActivityBecameForeground()

        fun onActivityBecameBackground()

        fun onStartDraggingQuestion()

        fun onAdsNextButtonClicked()

        fun isCurrentItemAd(): Boolean

        fun onStopAfterExamDurationElapsed()

        fun onKeepGoingAfterExamDurationElapsed()

        /**
         * Reports the answered question together with whether the answer was correct, so the
         * presenter does not have to judge the answer again.
         */
        fun onQuestionAnswered(questionAnswered: Question,
                               isAnswerCorrect: Boolean)

        fun onQuestionFocused(position: Int)

        /**
         * Called on each timer tick with the elapsed time and returns a Boolean result to the
         * view.
         */
        fun onTimerTick(timeElapsed: Int): Boolean

        fun getMinimalDurationForCoachingStatsInSec(): Int

        fun isCoachingTrackable(): Boolean

        fun hasWordingExercise(): Boolean
    }
}
