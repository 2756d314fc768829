/*
 * Shows adaptive results for a chapter in debug mode, using view binding and an MVP presenter that
 * receives the adaptive service. On view creation it reads the category and optional secondary
 * quiz type from its arguments and asks the presenter to load; the presenter then calls back
 * either displayAdaptiveNextStepsData or displayAdaptiveResult. Two private helpers append
 * formatted TextViews to a given container.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveNextCategory
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.DebugFragmentAdaptiveResultsBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.jaldevan.R

class DebugAdaptiveResultsFragment : BaseMvpMainFragment<DebugAdaptiveResultsMvp.IPresenter>(), DebugAdaptiveResultsMvp.IView {

    private var _binding: DebugFragmentAdaptiveResultsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because the backing field is null.
     */
    private val binding: DebugFragmentAdaptiveResultsBinding
        get() = this._binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this._binding = DebugFragmentAdaptiveResultsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here lets the view hierarchy be released while the fragment
        // instance lives on.
        this._binding = null
    }

    override fun createPresenter(): DebugAdaptiveResultsMvp.IPresenter {
        // The !! makes the fragment fail at presenter creation if the adaptive optional feature
        // service cannot be obtained.
        val adaptiveService = ServiceProvider.getOptionalFeatureService<IAdaptiveService>(FeatureOptional.ADAPTIVE)!!
        return DebugAdaptiveResultsPresenter(adaptiveService)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            val chapterCategory = it.getParcelable<Category?>("EXTRA_CATEGORY")
            // Checking for null before casting keeps a missing value as null instead of casting
            // null to ContentType.
            val secondaryQuizType: ContentType? =
                if (it.getSerializable(EXTRA_SECONDARY_QUIZ_TYPE) != null) it.getSerializable(EXTRA_SECONDARY_QUIZ_TYPE) as ContentType
                else null
            // chapterCategory!! throws if the arguments lack EXTRA_CATEGORY, so the fragment
            // should be created through newInstance.
            presenter?.loadData(chapterCategory!!, secondaryQuizType)
        }
    }

    override fun displayAdaptiveNextStepsData(adaptiveNextStepsData: ApiAdaptiveChapter?) {

        // Each call replaces the click listener; the dialog always shows the same fixed title and
        // message.
        binding.btnMore.setOnClickListener {

            val context = requireContext()

            val textTitle = "Quiz /adaptivenextsteps data"
            val textMessage = "Not found"

            DebugModeManager.displayScrollingDialog(context, textTitle, textMessage)
        }

        /**
         * IDEAS FOR MORE
         *
         * - Chapter title
         * - Toolbar title for easier identification
         * - Add colour icons to each block for "no failure" | "some failures" | "big failures"
         */

    }

    override fun displayAdaptiveResult(result: AdaptiveResult?) {
        // Do nothing
    }

    /**
     * Builds one bullet line, e.g. title "Level" and value "3" give "  • Level: 3", and appends it
     * as a new TextView.
     */
    private fun addValue(title: String, value: String, containerLayout: ViewGroup) {
        val newValue = "  • $title:"
        val resultValue = "$newValue $value"

        val textView = TextView(requireContext())
        textView.text = resultValue

        containerLayout.addView(textView)
    }

    private fun addNextSteps(title: String,
                             nextSteps: List<ApiAdaptiveNextCategory>?,
                             leftPaddings: String,
                             containerLayout: ViewGroup) {

        // A null list adds nothing; otherwise each next step becomes its own padded TextView, in
        // list order.
        nextSteps?.forEach {

            // Falls back from title to id to a fixed label; with leftPaddings "--", title
            // "Algebra" and level "2" the line reads "--  Algebra  (2)".
            val nextStepTitle = it.categoryTitle ?: it.categoryId ?: "Unknown category?"
            val nextStepLevel = it.displayLevel ?: "?"

            val value = "($nextStepLevel)"
            val resultValue = "$leftPaddings  $nextStepTitle  $value"

            val textView = TextView(requireContext())
            // The same small spacing dimension is applied on all four sides.
            val padding = resources.getDimensionPixelSize(R.dimen.spacing_small)
            textView.setPadding(padding, padding, padding, padding)
            textView.text = resultValue

            containerLayout.addView(textView)
        }
    }

    companion object {

        const val EXTRA_SECONDARY_QUIZ_TYPE = "EXTRA_SECONDARY_QUIZ_TYPE"

        /**
         * Stores the category under the same EXTRA_CATEGORY key that onViewCreated reads; a null
         * quiz type is stored as null.
         */
        fun newInstance(category: Category, secondaryQuizType: ContentType?): DebugAdaptiveResultsFragment {
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", category)
            args.putSerializable(EXTRA_SECONDARY_QUIZ_TYPE, secondaryQuizType)
            val fragment = DebugAdaptiveResultsFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
