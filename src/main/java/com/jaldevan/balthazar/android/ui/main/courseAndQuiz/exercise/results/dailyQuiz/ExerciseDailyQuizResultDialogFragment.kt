/*
 * Shows the daily quiz results as a full-screen transparent dialog drawn with Compose. newInstance
 * stores in the arguments whether today's daily quiz progression exists. onCreateView returns an
 * empty ComposeView, and onStart styles the window and then fills that view with the results
 * screen. Closing the screen finishes the host activity first and dismisses the dialog a second
 * later through the view model's scope.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.dailyQuiz

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDarkBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.toColorCode
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.jaldevan.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ExerciseDailyQuizResultDialogFragment : BaseDialogFragment() {

	companion object {
		private const val EXTRA_PROGRESSION_EXISTS_FOR_TODAY = "EXTRA_PROGRESSION_EXISTS_FOR_TODAY"

		/**
		 * Build through this factory so the flag is in the arguments; a fragment created any other
		 * way reads false in onStart.
		 */
		fun newInstance(dailQuizProgressionExistsForToday: Boolean): ExerciseDailyQuizResultDialogFragment {
			return ExerciseDailyQuizResultDialogFragment().apply {
				arguments = Bundle().apply {
					putBoolean(EXTRA_PROGRESSION_EXISTS_FOR_TODAY, dailQuizProgressionExistsForToday)
				}
			}
		}
	}

	private val viewModel: ExerciseDailyQuizResultsViewModel by viewModels { CourseAndQuizViewModelsFactory(null) }

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View {
		return ComposeView(requireContext()).apply {
			// The composition is disposed when the view tree's lifecycle owner is destroyed, not
			// when the view is detached.
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
		}
	}

	override fun onStart() {
		super.onStart()

		dialog?.window?.apply {
			setStatusBarColor(this, Color.parseColor(colorDarkBackground.toColorCode()), false)
		}
		// Transparent window background, so only the composed content shows over the transparent
		// theme.
		dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

		(view as? ComposeView)?.init(
			surfaceBackgroundColor = androidx.compose.ui.graphics.Color.Transparent,
			content = {
				val progressionExistsForToday = arguments?.getBoolean(EXTRA_PROGRESSION_EXISTS_FOR_TODAY) ?: false
				val onClose: () -> Unit = remember(this) {{
					// Finishes the host activity, then dismisses the dialog 1000 ms later,
					// allowing state loss; remember keeps one lambda instance across
					// recompositions.
					activity?.finish()
					viewModel.viewModelScope.launch {
						delay(1000)
						dismissAllowingStateLoss()
					}
				}}
				ExerciseDailyQuizResultsScreen(dailQuizProgressionExistsForToday = progressionExistsForToday, onPageClosed = onClose)
			})
	}

	private fun setStatusBarColor(window: Window, color: Int, isLightColor: Boolean) {
		window.apply {
			addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
			statusBarColor = color
		}
		with(window.decorView) {
			// Only the light-status-bar bit changes: true ORs it in, while false masks it out and
			// keeps every other visibility flag; onStart passes false.
			systemUiVisibility = if (isLightColor)
				systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
			else
				systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
		}
	}

	override fun getTheme(): Int {
		return R.style.DialogFullTransparent
	}
}
