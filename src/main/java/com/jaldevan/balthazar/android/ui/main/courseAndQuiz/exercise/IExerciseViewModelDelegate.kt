/*
 * Contract for exercise view model delegates: cleanup when cleared, and page changes.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

interface IExerciseViewModelDelegate {

    fun onCleared()
    fun onPageChanged(currentPageIndex: Int, currentPageId: String?, isSwipingBack: Boolean)
}
