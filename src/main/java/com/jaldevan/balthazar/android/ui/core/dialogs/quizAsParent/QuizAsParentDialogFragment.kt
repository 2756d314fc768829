/*
 * Shows a full-screen dialog that hosts the Compose QuizAsParentModal. The companion's display
 * refuses to add a second copy under the same tag. newInstance packs category, content type, quiz
 * mode, quiz and the free-first-try flag into the arguments bundle, and onCreateView reads them
 * back and passes them to the modal. onStart then stretches the window to full size and clears its
 * background.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.quizAsParent

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode

class QuizAsParentDialogFragment: BaseMvvmDialogFragment() {

    companion object {

        private const val EXTRA_QUIZ_MODE = "EXTRA_QUIZ_MODE"
        private const val EXTRA_FREE_FIRST_TRY = "EXTRA_FREE_FIRST_TRY"

        fun display(
            fragmentManager: FragmentManager,
            parentCategory: Category?,
            quizContentType: ContentType?,
            quizMode: QuizMode?,
            quiz: Quiz?,
            freeFirstTry: Boolean
        ) {
            // The same tag is used in show below, so a call while a dialog with that tag is
            // attached does nothing instead of stacking a second dialog.
            val prev = fragmentManager.findFragmentByTag("QuizAsParentDialogFragment")
            if (prev == null) {
                // Any exception from building or showing the dialog is caught and dropped, so the
                // caller gets no signal when nothing is shown.
                try {
                    val newFragment = newInstance(parentCategory, quizContentType, quizMode, quiz, freeFirstTry)
                    newFragment.show(fragmentManager, "QuizAsParentDialogFragment")
                } catch (e: Exception) {
                }
            }
        }

        fun newInstance(
            parentCategory: Category?,
            quizContentType: ContentType?,
            quizMode: QuizMode?,
            quiz: Quiz?,
            freeFirstTry: Boolean
        ): QuizAsParentDialogFragment {
            val fragment =
                QuizAsParentDialogFragment()
            // These keys must match the ones read in onCreateView. Category and content type use
            // literal strings, while mode and flag use constants. Null inputs are stored and read
            // back as null.
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", parentCategory)
            args.putSerializable("EXTRA_CONTENT_TYPE", quizContentType)
            args.putSerializable(EXTRA_QUIZ_MODE, quizMode)
            args.putBoolean(EXTRA_FREE_FIRST_TRY, freeFirstTry)
            args.putParcelable("EXTRA_QUIZ", quiz)
            fragment.arguments = args
            return fragment
        }
    }

    private val bottomPadding = mutableStateOf(0)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The typed getters exist only from API 33. Below that, the deprecated untyped call is
        // used, and as? yields null when the key is absent or holds another type.
        val parentCategory: Category? =
            if (Build.VERSION.SDK_INT >= 33) {
                arguments?.getParcelable("EXTRA_CATEGORY", Category::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments?.getParcelable<Category>("EXTRA_CATEGORY") as? Category
            }

        val quizContentType: ContentType? =
            if (Build.VERSION.SDK_INT >= 33) {
                arguments?.getSerializable("EXTRA_CONTENT_TYPE", ContentType::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments?.getSerializable("EXTRA_CONTENT_TYPE")
            } as? ContentType

        val quizMode: QuizMode? =
            if (Build.VERSION.SDK_INT >= 33) {
                arguments?.getSerializable(EXTRA_QUIZ_MODE, QuizMode::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments?.getSerializable(EXTRA_QUIZ_MODE)
            } as? QuizMode

        val quiz: Quiz? =
            if (Build.VERSION.SDK_INT >= 33) {
                arguments?.getParcelable("EXTRA_QUIZ", Quiz::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments?.getParcelable<Quiz>("EXTRA_QUIZ") as? Quiz
            }

        // This is false when there are no arguments at all or the key was never set.
        val freeFirstTry = arguments?.getBoolean(EXTRA_FREE_FIRST_TRY, false) ?: false

        // The layout is inflated without a parent. If the fragment has no activity, the result is
        // null and onCreateView returns no view.
        val dialogView =
            activity?.layoutInflater?.inflate(
                R.layout.dialog_quiz_as_modal,
                null
            )
        dialogView?.findViewById<ComposeView>(R.id.content_locked_compose_view)
            ?.apply {
                // The composition is disposed with the fragment's view lifecycle rather than when
                // the view leaves the window, so it survives detach and reattach while the view
                // exists.
                this.setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
                )
                this.setContent {
                    AppTheme {
                        // libraryBookId comes from the category and is null when no category was
                        // passed.
                        QuizAsParentModal(
                            libraryBookId = parentCategory?.fromLibraryBookId,
                            parentCategory = parentCategory,
                            quizType = quizContentType,
                            quizMode = quizMode,
                            quiz = quiz,
                            freeFirstTry = freeFirstTry,
                            onDismissRequest = remember(this@QuizAsParentDialogFragment) {
                                {
                                    // The callback is remembered with the fragment as key, so
                                    // recomposition reuses the same lambda. Invoking it dismisses
                                    // this dialog fragment.
                                    dismiss()
                                }
                            }
                        )
                    }
                }
            }
        return dialogView
    }

    override fun onStart() {
        super.onStart()
        // By onStart the dialog and its window exist, so layout changes made here take effect.
        // Both the decor view and the window background are made transparent.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
