/*
 * Click callback that forwards to the view model's onShareButtonClicked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

class PostContentShareClickHandler(private val viewModel: PostContentViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onShareButtonClicked()
    }
}
