/*
 * Declares what the host screen of a quiz provides to its question pages: control over swiping,
 * moving between questions, showing or hiding the question counter, reporting each answer with its
 * correctness, and handling exam, ad, end-of-quiz and related-course buttons.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

import androidx.fragment.app.Fragment

import com.jaldevan.balthazar.android.content.model.Question

interface QuestionFragmentActivity {

    fun disableSwipingNextQuestion()

    fun allowSwipingNextQuestion()

    fun displayNextQuestion()

    fun displayPreviousQuestion()

    fun refreshQuestionCount(questionIndex: Int, total:Int)

    fun hideQuestionCount()

    fun onQuestionAnswered(questionAnswered: Question?, isAnswerCorrect: Boolean)

    fun autoDisplayNextQuestion(currentFragment: Fragment)

    fun displayAdsNextButton()

    fun onValidateExamClicked()

    fun onDisplayEndQuizButton()

    fun onInterstitialAdNextButtonClicked()

    fun onRelatedCourseButtonClicked()

    fun onPauseExamClicked()
}
