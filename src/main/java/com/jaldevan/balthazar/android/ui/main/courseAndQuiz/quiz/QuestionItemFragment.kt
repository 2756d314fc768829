package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz

/**
 * Contract for a page shown in the question pager.
 */
interface QuestionItemFragment {

    /**
     * Used to configure question bottom button
     */
    fun refreshBottomButton()

    fun onBottomButtonClicked()

    /**
     * No interaction with options possible.
     */
    fun disableInteraction(afterAnswer: Boolean)

    /**
     * Counterpart of disableInteraction; the flag tells whether the change follows an answer.
     */
    fun enableInteraction(afterAnswer: Boolean)
}
