/*
 * Shows the screen for a single test category. The fragment reads a Category from its arguments
 * and uses its title for the toolbar. On each resume it hands that category to a presenter built
 * from services fetched from ServiceProvider. The presenter drives the screen through the IView
 * callbacks, which rebuild the empty-state view and the reset and share buttons for a not-started,
 * in-progress or finished test. User actions flow back as presenter calls, and the fragment turns
 * the presenter's requests into dialogs, navigation or a bottom tab switch on the host activity.
 */
package com.jaldevan.balthazar.android.ui.main.test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.databinding.FragmentSingleTestBinding
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.instructions.PagerPostsFragment
import com.jaldevan.jaldevan.R as SharedR

class SingleTestFragment : BaseMvpMainFragment<SingleTestMvp.IPresenter>(), SingleTestMvp.IView {

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * Builds the fragment with the category stored under EXTRA_CATEGORY, which onViewCreated
         * reads back; putParcelable requires Category to be Parcelable.
         */
        fun newInstance(category: Category): SingleTestFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_CATEGORY, category)
            val fragment = SingleTestFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null when the arguments carry no category; then no toolbar title is set and the
     * presenter is never given data.
     */
    private var category: Category? = null
    private var _binding: FragmentSingleTestBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * a NullPointerException from the !! operator.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentSingleTestBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the fragment instance
        // itself lives on, for example on the back stack.
        _binding = null
    }

    /**
     * Each service is looked up by its FeatureCore key and cast to the type the presenter
     * constructor expects; a lookup returning another type fails here with a ClassCastException.
     */
    override fun createPresenter(): SingleTestMvp.IPresenter {
        val context = requireContext()
        return SingleTestPresenter(
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService,
            SharedPreferencesUtils.getInstance(context)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        category = arguments?.getParcelable(EXTRA_CATEGORY)
        category?.also {
            setupToolbar(it.title, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the presenter's stored category is set
        // again each time the screen comes back. The presenter's start, results and reset handlers
        // rely on this having happened at least once.
        if (category != null) {
            presenter?.loadData(category!!)
        }
    }

    /**
     * The three display states share one empty view and differ only in icon, text and button
     * action. Only the finished state shows the reset and share buttons, so the other two states
     * hide them again in case an earlier state made them visible.
     */
    override fun displayAsNotStarted() {
        binding.emptyView.setErrorTitle(null)
        binding.emptyView.setErrorIcon(R.drawable.ic_empty_test)
        binding.emptyView.setErrorText(
            getLabel(SharedR.string.bilanCompetences_test_todo_text)
        )
        binding.emptyView.setErrorButtonListener(
            getLabel(SharedR.string.common_progression_start_label),
            object : ErrorView.ErrorButtonListener {
                override fun onErrorButtonClicked() {
                    presenter?.onStartOrContinueTestClicked()
                }
            })
        binding.btnReset.visibility = View.GONE
        binding.btnShare.visibility = View.GONE
    }

    override fun displayAsInProgress() {
        binding.emptyView.setErrorTitle(null)
        binding.emptyView.setErrorIcon(R.drawable.ic_locked)
        binding.emptyView.setErrorText(
            getLabel(SharedR.string.bilanCompetences_test_inprogress_text)
        )
        binding.emptyView.setErrorButtonListener(
            getLabel(SharedR.string.common_progression_continue_label),
            object : ErrorView.ErrorButtonListener {
                override fun onErrorButtonClicked() {
                    presenter?.onStartOrContinueTestClicked()
                }
            })
        binding.btnReset.visibility = View.GONE
        binding.btnShare.visibility = View.GONE
    }

    override fun displayAsFinished() {
        binding.emptyView.setErrorTitle(null)
        binding.emptyView.setErrorIcon(R.drawable.ic_test_results)
        binding.emptyView.setErrorText(
            getLabel(SharedR.string.bilanCompetences_test_done_text)
        )
        binding.emptyView.setErrorButtonListener(
            getLabel(SharedR.string.progressionScreen_tab_resultats_title),
            object : ErrorView.ErrorButtonListener {
                override fun onErrorButtonClicked() {
                    presenter?.onResultsButtonClicked()
                }
            }
        )

        // Listeners are set each time this state is shown; setOnClickListener replaces the
        // previous listener rather than adding another one.
        binding.btnReset.visibility = View.VISIBLE
        binding.btnReset.setOnClickListener { displayResetConfirmationDialog() }
        binding.btnShare.visibility = View.VISIBLE
        binding.btnShare.setOnClickListener {
            presenter?.onShareAppClicked()
        }
    }

    /**
     * Does nothing when the host activity is not MainActivity.
     */
    override fun displayShareAppDialog() {
        if (activity is MainActivity) {
            (activity as MainActivity).displayShareApplicationDialog()
        }
    }

    /**
     * Asks for confirmation before resetting. Only the positive button triggers the presenter's
     * reset, the negative button does nothing, and the don't-ask-again flag is ignored in both.
     */
    private fun displayResetConfirmationDialog() {
        val dialog = BigDialogFragment.newInstance(
            getLabel(SharedR.string.bilanCompetences_test_done_retryConfirmationPopin_title),
            getLabel(SharedR.string.bilanCompetences_test_done_retryConfirmationPopin_message),
            getLabel(SharedR.string.courseAndQuiz_quizResult_restart_button_text),
            getLabel(SharedR.string.common_alert_cancelButton_text),
            SharedR.layout.dialog_simple
        )
        dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                presenter?.onResetButtonClicked()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {}
        })
        dialog.show(requireFragmentManager(), "reset-dialog")
    }

    /**
     * Shows the instructions pager as a modal dialog; the null check on fragmentManager keeps
     * requireFragmentManager from throwing when the fragment is not attached.
     */
    override fun displayTutorial(category: Category) {
        if (fragmentManager != null) {
            PagerPostsFragment.ModalPagerPostsFragment.newInstance(category)
                .show(requireFragmentManager(), "instructions")
        }
    }

    /**
     * Passes null as the first argument of the Exercise destination, together with the category.
     */
    override fun openDimensionTestQuizPage(category: Category) {
        navigateTo(NavigableDestination.Exercise(null, category))
    }

    /**
     * The category is not used. Results are reached by switching MainActivity's bottom tab to
     * RESULTS, and nothing happens under any other host.
     */
    override fun openResultsPage(category: Category) {
        if (activity is MainActivity) {
            (activity as MainActivity).selectMainBottomTab(ContentType.RESULTS)
        }
    }

    override fun toggleProgress(show: Boolean) {
    }
}
