/*
 * Declares one callback that lets an implementer hide back navigation.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

interface QuizSingleResultsFragmentListener {

    fun hideNavigationBack()

}
