/*
 * Hosts the exercise screen in a fragment. newInstance stores the screen params in the fragment
 * arguments, and onViewCreated reads them back while composing ExerciseScreen with a
 * fragment-scoped view model. Completing the exercise finishes the whole host activity.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.remember
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory

class ExerciseFragment : BaseComposeMainFragment() {

    /**
     * The factory receives the application context, not the fragment's context.
     */
    private val viewModel: ExerciseViewModel by viewModels {
        CourseAndQuizViewModelsFactory(requireContext().applicationContext)
    }

    companion object {
        private const val EXTRA_EXERCISE = "EXTRA_EXERCISE"

        fun newInstance(params: ExerciseScreenParams): ExerciseFragment {
            val fragment = ExerciseFragment()
            val bundle = Bundle()
            // Arguments are kept when the fragment is recreated, so the params are still there
            // afterwards.
            bundle.putParcelable(EXTRA_EXERCISE, params)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentWithTitle(viewModel = viewModel, title = null) {
            val customBackgroundColorCode = (context as? ColorableContext)?.customColorCode
            // This is null if the fragment was not built through newInstance, and ExerciseScreen
            // then gets null params.
            val exerciseParams = arguments?.getParcelable<ExerciseScreenParams>(EXTRA_EXERCISE)
            // Keyed on this, the same callback instance is kept across recompositions.
            val onExerciseCompleted: () -> Unit = remember(this) { { activity?.finish() } }
            ExerciseScreen(
                viewModel = viewModel,
                params = exerciseParams,
                customColorCode = customBackgroundColorCode,
                onFinishScreen = onExerciseCompleted
            )
        }
    }
}
