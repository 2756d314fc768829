/*
 * Click callback that forwards to the view model's onExerciseButtonClicked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

class PostContentExerciseClickHandler(private val viewModel: PostContentViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onExerciseButtonClicked()
    }
}
