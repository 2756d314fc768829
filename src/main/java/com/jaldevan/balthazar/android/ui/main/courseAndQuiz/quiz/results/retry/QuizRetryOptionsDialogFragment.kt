/*
 * Shows a non-cancelable dialog that lists ways to restart a quiz and routes the chosen option to
 * the matching quiz screen. The quiz context passed to newInstance is stored in the fragment
 * arguments, read back in onStart and handed to the presenter's loadOptions. The presenter answers
 * through displayOptions, which builds one clickable row per retry mode inside groupChoices. A row
 * click goes back to the presenter, which then calls one of the open*Page methods or
 * displayLockedScreen.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.retry

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.QuizSingleResultsActivity

class QuizRetryOptionsDialogFragment : MvpDialogFragment<QuizRetryOptionsMvp.IPresenter>(), QuizRetryOptionsMvp.IView, IContentScreen {

    /**
     * Set in onCreateDialog and null before it, so displayOptions only adds rows once the dialog
     * view exists.
     */
    private var groupChoices: ViewGroup? = null

    companion object {

        /**
         * Every argument may be null; they are kept in the arguments Bundle so they survive
         * fragment recreation, and the keys must match those read in onStart.
         */
        fun newInstance(
            quizMode: QuizMode?,
            parentCategory: Category?,
            quizContentType: ContentType?,
            annalsQuiz: Quiz?
        ): QuizRetryOptionsDialogFragment {
            val arguments = Bundle()
            arguments.putSerializable("EXTRA_QUIZ_MODE", quizMode)
            arguments.putParcelable("EXTRA_CATEGORY", parentCategory)
            arguments.putSerializable("EXTRA_CONTENT_TYPE", quizContentType)
            arguments.putParcelable("EXTRA_QUIZ", annalsQuiz)
            val fragment = QuizRetryOptionsDialogFragment()
            fragment.arguments = arguments
            return fragment
        }

    }

    /**
     * Each `as` cast throws if the service registered under that feature has another type.
     */
    override fun createPresenter(): QuizRetryOptionsMvp.IPresenter {
        val libraryBookDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        val progressionsService = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService
        val contentLockedService = ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
        val libraryService = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
        return QuizRetryOptionsPresenter(libraryBookDatasource, progressionsService, contentLockedService, libraryService)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = requireActivity().layoutInflater
        // Inflated with no root because the dialog has no parent view yet; the `!!` lookups below
        // require the layout to contain txt_title and btn_cancel.
        @SuppressLint("InflateParams") val view = inflater.inflate(R.layout.dialog_options, null) as ViewGroup
        view.findViewById<TextView>(R.id.txt_title)!!.setText(com.jaldevan.jaldevan.R.string.common_alert_resetButton_text)
        view.findViewById<View>(R.id.btn_cancel)!!.setOnClickListener { dismissAllowingStateLoss() }

        groupChoices = view.findViewById(R.id.group_choices)

        // Back press cannot close the dialog, so the cancel button or a chosen option are the
        // intended ways out.
        builder.setCancelable(false)
        builder.setView(view)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so options can be reloaded more than once; the safe casts turn a
        // missing or wrongly typed extra into null rather than throwing.
        presenter?.loadOptions(
            arguments?.getSerializable("EXTRA_QUIZ_MODE") as? QuizMode,
            arguments?.getParcelable("EXTRA_CATEGORY"),
            arguments?.getSerializable("EXTRA_CONTENT_TYPE") as? ContentType,
            arguments?.getParcelable("EXTRA_QUIZ")
        )
    }

    override fun displayOptions(options: List<QuizRetryMode>) {
        // Clearing first keeps a repeated load from showing duplicate rows.
        groupChoices?.removeAllViews()

        options.forEach { option ->
            val resTitle = when (option) {
                QuizRetryMode.SHUFFLED -> com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_restart_popup_option_random_text
                QuizRetryMode.NORMAL -> com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_restart_popup_option_inorder_text
                QuizRetryMode.INCORRECT_ANSWERS_ONLY -> com.jaldevan.jaldevan.R.string.courseAndQuiz_quizResult_restart_popup_option_incorrectonly_text
            }
            // Inflating against groupChoices without attaching gives the row that parent's layout
            // params before addView.
            val optionsView = LayoutInflater.from(requireContext()).inflate(R.layout.item_single_choice, groupChoices, false)
            // If the row layout's root is not a TextView, the row is added with no title.
            if (optionsView is TextView) {
                optionsView.setText(resTitle)
            }
            optionsView.setOnClickListener { presenter?.onOptionClicked(option) }

            groupChoices?.addView(optionsView)
        }
    }

    override fun openRandomQuizPage(parentCategory: Category?) {
        // Without a parent category, the global random quiz opens, and it is given null.
        if (parentCategory != null) navigateTo(NavigableDestination.QuizRandomDiscipline(parentCategory))
        else navigateTo(NavigableDestination.QuizRandomGlobal(null))
        closeDialog()
    }

    override fun openTestingOrExamQuizPage(parentCategory: Category?, type: TrainingType) {
        // Only EXAM opens the exam screen; any other training type opens the plain quiz screen.
        if (TrainingType.EXAM == type) navigateTo(NavigableDestination.QuizExam(parentCategory))
        else navigateTo(NavigableDestination.Quiz(parentCategory))
        closeDialog()
    }

    override fun openAnnalsQuizPage(parentCategory: Category?, annalsQuiz: Quiz?) {
        navigateTo(NavigableDestination.QuizAnnals(parentCategory, annalsQuiz))
        closeDialog()
    }

    override fun openQuizPage(parentCategory: Category?, quizContentType: ContentType?) {
        navigateTo(NavigableDestination.Quiz(parentCategory, quizContentType))
        closeDialog()
    }

    override fun openAdventureQuizPage(parentCategory: Category?) {
        navigateTo(NavigableDestination.QuizAdventure(parentCategory))
        closeDialog()
    }

    override fun displayLockedScreen(parentCategory: Category?, firstQuizId: String?, productVendorId: String?) {
        // The parent category is not used here, and the host activity is left open because
        // closeDialog is not called.
        ContentLockedDialogFragment.display(parentFragmentManager, ContentType.QUIZ_RETRY, productVendorId, firstQuizId)
        dismissAllowingStateLoss()
    }

    /**
     * Dismisses first, then closes the host: results screens use finishForRetry, adaptive quizzes
     * are finished, and any other host stays open.
     */
    private fun closeDialog() {
        dismissAllowingStateLoss()
        if (activity is QuizSingleResultsActivity) (activity as QuizSingleResultsActivity).finishForRetry()
        if (activity is AdaptiveActivity) activity?.finish() // close quiz
    }

}
