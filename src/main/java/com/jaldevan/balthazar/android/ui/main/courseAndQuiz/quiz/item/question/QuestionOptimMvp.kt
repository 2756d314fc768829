/*
 * Defines the contract between a quiz question screen and its presenter. The presenter receives
 * user and lifecycle events (choice changes, validate, previous and next, ad and banner clicks,
 * visibility changes) and responds by calling the view's display, hide, enable and disable
 * methods. The contract only declares these calls; the order they come in is left to the
 * implementations.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.item.question

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface QuestionOptimMvp {

    /**
     * An implementation also has to satisfy IAdRedirectView, so the same view handles ad
     * redirects.
     */
    interface IView: Mvp.IView, IAdRedirectView {

        fun displayQuizAsParentTestModeWarning()
        fun displayExerciceTitle(quizTitle:String)
        /**
         * Response indexes and correctness are nullable, so a question can be shown with no
         * recorded answer or verdict.
         */
        fun displayQuestion(question: Question,
                            questionResponseIndexes:List<Int>?,
                            questionIsCorrect: Boolean?,
                            displayAnswer:Boolean,
                            isExam:Boolean)

        fun displayPreviousButton()
        fun hidePreviousButton()
        fun displayNextButton()
        fun hideNextButton()


        fun displayValidateQuestionButton()
        fun displayValidateExamButton()
        fun hideValidateButon()
        fun displayEndQuizButton(displayAnswer:Boolean)
        fun displayExamMode()
        fun disableTouchOnQuestion()
        /**
         * Takes a nullable list, so it can be called with no right answers at all.
         */
        fun displayRightAnwsers(rightChoicesList:List<Int>?)
        fun enableBottomButton()
        fun disableBottomButton()
        fun validateMultiChoiceSelection()

        fun hideBottomButton()
        fun displayNextQuestion()
        fun displayPreviousQuestion()
        fun jumpToNextQuestion()
        fun validateExam()
        fun displayPositionInExercice(positionInExercice:Int , questionsCountInExercice:Int)
        fun displayQuestionStars(numberStars:Int)
        fun displayExerciceIndex(exerciceIndex:Int, totalExercicesCount:Int)
        fun hideQuestionCounter()
        fun displayCustomerBanner(disciplineCategoryWithIcon: CategoryWithIcon)
        fun displayAdImage(customAd: INomadAd?, position : Int)
        fun setQuestionQuizSoundButtonVisible(visible:Boolean)

        fun displayQuizWordingButton()

        fun stopAudioMedia()
        fun setAudioMedia(mediaWithFile: MediaWithFile)

        fun displayQuizWordingDialog(quizWithMedia: Quiz)
        /**
         * This differs from the presenter's method of the same name: the view gets the Question
         * and the exam flag, while the presenter gets the selected indexes.
         */
        fun onQuestionAnswered(question:Question, isExam:Boolean,isCorrectAnswer:Boolean)

    }

    /**
     * Typed on IView, so this presenter can only be bound to a view that follows the contract
     * above.
     */
    interface IPresenter: Mvp.IPresenter<IView> {
        fun onQuestionAnswered(isCorrect:Boolean, selectedIndexes:List<Int>)
        fun onChoiceSelectionChanged(choiceSelectedIndexList:List<Int>)
        fun onExplanationVisibilityChanged(nowShowingExplanation: Boolean)
        fun refreshBottomButton()

        /**
         * Takes a QuestionItem rather than the template data class, so building the display data
         * is left to whatever implements this.
         */
        fun loadQuestion(questionMustached:QuestionItem)

        fun onValidateButtonClicked()
        fun onPreviousButtonClicked()
        fun onNextButtonClicked()
        fun onEndExamButtonClicked()
        fun onCustomerBannerClicked(category:CategoryWithIcon?)
        fun onAdClicked(ad: INomadAd?)
        fun onAdImageLoaded(ad: INomadAd)

        /**
         * Visibility arrives both as a boolean callback and as separate became-visible and
         * became-not-visible calls; an implementation must handle both forms.
         */
        fun onFragmentIsVisibleChanged(isVisible:Boolean)
        fun questionAppeared()
        fun questionDisappeared()
        fun onFragmentBecameVisible()
        fun onFragmentBecameNotVisible()
        fun onFragmentBecameForeground()
        fun onFragmentBecameBackground()
        /**
         * Both identifiers are nullable, so callers must handle having no session or question.
         */
        val appEventQuizSessionId: String?
        val questionId: String?
        fun stopAudioMedia()
        fun onShowQuizWordingButtonClicked()

    }

}
