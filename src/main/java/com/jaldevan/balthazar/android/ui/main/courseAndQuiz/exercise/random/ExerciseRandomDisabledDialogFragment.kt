/*
 * Shows the DialogQuizRandomDisabled composable inside a dialog fragment. newInstance puts the
 * isForDiscipline flag in the arguments bundle, and onStart reads it back. onCreateView returns an
 * empty ComposeView, and onStart clears the window background and sets the compose content on it.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.random

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment

@Deprecated("Replaced by the Quiz du Jour with  Best success Rate")
class ExerciseRandomDisabledDialogFragment: BaseMvvmDialogFragment() {

    companion object {
        private const val EXTRA_FOR_DISCIPLINE = "EXTRA_FOR_DISCIPLINE"

        fun newInstance(isForDiscipline: Boolean): ExerciseRandomDisabledDialogFragment {
            val fragment = ExerciseRandomDisabledDialogFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(EXTRA_FOR_DISCIPLINE, isForDiscipline)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext())
        // The composition is disposed when the view tree's lifecycle is destroyed, not when the
        // view is detached.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        return composeView
    }

    override fun onStart() {
        super.onStart()
        // A transparent window leaves only the Surface and the dialog content visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        (this.view as? ComposeView)?.init {
            Surface(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()) {
                DialogQuizRandomDisabled(
                    isForDiscipline = arguments?.getBoolean(EXTRA_FOR_DISCIPLINE, false) == true,
                    onCloseButtonClicked = { this.dismissAllowingStateLoss() }
                )
            }
        }
    }
}
