/*
 * Shows one exercise in a full-screen dialog with a transparent background, rendered by
 * ExerciseAsParentModal inside AppTheme. Callers use display, which shows nothing if a fragment
 * with the class-name tag already exists. Otherwise display calls newInstance, which stores the
 * exercise params and the free-first-try flag in the fragment arguments. onCreateView reads both
 * values back to build the modal, and the modal's dismiss callback closes this dialog. onStart
 * then stretches the window and clears its background.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams

class ExerciseAsParentDialogFragment: BaseMvvmDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing bundle or a missing key both give false.
        val forFreeFirstTry = arguments?.getBoolean(EXTRA_FREE_FIRST_TRY, false) == true
        // This key is a literal string and must match the one written in newInstance.
        val exerciseParams = arguments?.getParcelable<ExerciseScreenParams>("EXTRA_EXERCISE")
        val view = activity?.layoutInflater?.inflate(R.layout.dialog_quiz_as_modal, null)
        view?.findViewById<ComposeView>(R.id.content_locked_compose_view)?.apply {
            // Dispose of the Composition when the view's LifecycleOwner is destroyed
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    // The book id comes from forLibraryBookId if set, otherwise from
                    // parentCategory's fromLibraryBookId; it is null if the params are missing.
                    ExerciseAsParentModal(
                        libraryBookId = exerciseParams?.forLibraryBookId ?: exerciseParams?.parentCategory?.fromLibraryBookId,
                        exerciseId = exerciseParams?.exerciseId,
                        freeFirstTry = forFreeFirstTry,
                        onDismissRequest = {
                            dismiss()
                        }
                    )
                }
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart, so the window fills the whole screen and nothing opaque
        // shows behind the modal.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.decorView?.setBackgroundColor(0)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    companion object {
        private const val EXTRA_FREE_FIRST_TRY = "EXTRA_FREE_FIRST_TRY"

        fun display(fragmentManager: FragmentManager, exerciseParams: ExerciseScreenParams, freeFirstTry: Boolean) {
            // The tag is the class simple name, so a second call while the dialog is showing does
            // nothing.
            fragmentManager.findFragmentByTag(ExerciseAsParentDialogFragment::class.simpleName) ?: kotlin.run {
                // Any exception thrown by show is caught and ignored, and the dialog simply does
                // not appear.
                try{
                    ExerciseAsParentDialogFragment.newInstance(exerciseParams, freeFirstTry).show(fragmentManager, ExerciseAsParentDialogFragment::class.simpleName)
                } catch (e: Exception) {

                }
            }
        }

        fun newInstance(exerciseParams: ExerciseScreenParams, freeFirstTry: Boolean): ExerciseAsParentDialogFragment {
            return ExerciseAsParentDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_FREE_FIRST_TRY, freeFirstTry)
                    putParcelable("EXTRA_EXERCISE", exerciseParams)
                }
            }
        }
    }
}
