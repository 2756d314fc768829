/*
 * Shows the recommendations that follow an adaptive quiz on one category and sends taps on them
 * back to a presenter. The fragment gets a Category and an optional secondary quiz type from its
 * arguments, builds its presenter from three factory datasources, and calls loadData once its view
 * exists. The presenter answers through the IView callbacks: the display methods inflate one row
 * per item into fixed groups of the layout, and each row click goes back to the presenter. The
 * presenter then asks for a chapter, secondary quiz or essential/annal screen, and those open
 * methods re-read the category from the library book content service before starting it.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.adaptive.AdaptiveHelper
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiAdaptiveNextCategory
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterContentActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity

class AdaptiveNextFragment : AbstractMainFragment<AdaptiveNextMvp.IPresenter>(), AdaptiveNextMvp.IView {

    companion object {
        /**
         * Key shared by newInstance and onViewCreated; the category key is instead the literal
         * "EXTRA_CATEGORY" written in both places, so the two spellings must stay equal.
         */
        const val EXTRA_SECONDARY_QUIZ_TYPE = "EXTRA_SECONDARY_QUIZ_TYPE"

        /**
         * A null secondaryQuizType is stored as a null serializable and comes back as null in
         * onViewCreated, which loadData receives as no secondary quiz.
         */
        fun newInstance(category: Category, secondaryQuizType: ContentType?): AdaptiveNextFragment {
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", category)
            args.putSerializable(EXTRA_SECONDARY_QUIZ_TYPE, secondaryQuizType)
            val fragment = AdaptiveNextFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): AdaptiveNextMvp.IPresenter {
        // All three datasources are built from this fragment's context.
        return AdaptiveNextPresenter(DatasourceFactory.libraryBookContentDatasource(context), DatasourceFactory.contentProgressionManager(context), DatasourceFactory.appEventsManager(context))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Later lookups expect content_container, the txt_/group_ pairs and the secondary quiz
        // views in this layout; most lookups use safe calls, so a missing id skips that step.
        return inflater.inflate(R.layout.fragment_adaptive_next, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            val category = it.getParcelable<Category>("EXTRA_CATEGORY")
            // A null entry, as stored when newInstance got null, gives a null quiz type; otherwise
            // the value is cast to ContentType.
            val quizType = if (it.getSerializable(EXTRA_SECONDARY_QUIZ_TYPE) != null) it.getSerializable(EXTRA_SECONDARY_QUIZ_TYPE) as ContentType else null
            // category!! throws if the arguments lack the category; with no arguments at all
            // loadData is never called.
            presenter?.loadData(category!!, quizType)
        }
    }

    /**
     * A null result hides the whole content container; otherwise the container is shown and each
     * section is filled, with empty sections hiding their header.
     */
    override fun displayAdaptiveResult(result: AdaptiveHelper.AdaptiveResult?) {
        if (result == null) {
            requireView().findViewById<LinearLayout>(R.id.content_container)?.visibility = View.GONE
        } else {

            requireView().findViewById<LinearLayout>(R.id.content_container)?.visibility = View.VISIBLE

            val bestNextSteps = result.bestNextStepsRecommended
            // Only the header is hidden here; group_best gets no rows.
            if (bestNextSteps.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.txt_best)?.visibility = View.GONE
            } else {
                addNextSteps(result.bestNextStepsRecommended, requireView().findViewById(R.id.group_best), requireView().findViewById(R.id.txt_best))
            }

            val exam = result.adaptiveForQuiz
            // When adaptiveForQuiz is null, the four headers keep their layout visibility; when
            // only nextSteps is null, each call gets null and hides its header.
            if (exam != null) {
                addNextSteps(exam.nextSteps?.toReview, requireView().findViewById(R.id.group_toreview), requireView().findViewById(R.id.txt_toreview))
                addNextSteps(exam.nextSteps?.toGoFurther, requireView().findViewById(R.id.group_togofurther), requireView().findViewById(R.id.txt_togofurther))
                addNextSteps(exam.nextSteps?.essentials, requireView().findViewById(R.id.group_essentials), requireView().findViewById(R.id.txt_essentials))
                addNextSteps(exam.nextSteps?.annals, requireView().findViewById(R.id.group_annals), requireView().findViewById(R.id.txt_annals))
            }
        }
    }

    override fun displayOtherQuizzesRecommandations(otherQuizRecommanded: List<Pair<ContentType, String>>) {
        // No emptiness check comes first, so the header is shown even for an empty list.
        requireView().findViewById<TextView>(R.id.txt_secondary_quizzes)?.visibility = View.VISIBLE
        for (quizRecommanded in otherQuizRecommanded) {
            addSecondaryQuizRecommandation(quizRecommanded, requireView().findViewById(R.id.group_secondary_quizzes))
        }
    }

    override fun openChapterPage(category: Category) {
        // onCategoryNotAvailable returns Unit, so the elvis return fits this method: when the
        // service gives null, a toast appears and no activity starts.
        startActivity(ChapterContentActivity.getStartingIntent(requireContext(), currentCategory(category) ?: return onCategoryNotAvailable()))
    }

    override fun openSecondaryQuizPage(parentCategory: Category, secondaryQuizType: ContentType) {
        // The category re-read by currentCategory goes straight to the intent builder, together
        // with the secondary quiz type.
        startActivity(QuizActivity.getQuizStartingIntent(requireContext(), currentCategory(parentCategory), null, secondaryQuizType))
    }

    override fun openEssentialOrAnnalPage(category: Category) {
        val current = currentCategory(category) ?: return onCategoryNotAvailable()
        // Takes the first element of the lock status pair for the re-read category and its own
        // content type, and passes it to the intent along with false.
        val lockStatus = ServiceProvider.getCoreService<ContentLockedManager>(FeatureCore.CONTENT_LOCKED).getCategoryLockedStatus(current, current.contentType).first
        startActivity(AnnalOrEssentialActivity.getStartingIntent(requireContext(), current, false, lockStatus))
    }

    /** The screens it opens take the current content model's category: the same category read from the library book content service. */
    private fun currentCategory(category: Category) = ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT).getCategory(category.id, category.fromLibraryBookId)

    /**
     * Fallback used by the open methods when the category cannot be re-read; it is also on IView,
     * so the presenter can call it.
     */
    override fun onCategoryNotAvailable() {
        Toast.makeText(requireContext(), "Non disponible. A télécharger...", Toast.LENGTH_SHORT).show()
    }

    /**
     * Adds one row per step to parentViewGroup; a null or empty list hides only the section
     * header. For example, a toReview list of three items gives three rows, each reporting its own
     * item when clicked.
     */
    private fun addNextSteps(nextSteps: List<ApiAdaptiveNextCategory>?, parentViewGroup: ViewGroup?, sectionTextView: TextView?) {
        if (nextSteps.isNullOrEmpty()) {
            sectionTextView?.visibility = View.GONE
            return
        }
        for (nextStep in nextSteps) {
            // If categoryTitle is null the categoryId is shown, and if both are null a question
            // mark.
            val title = nextStep.categoryTitle ?: (nextStep.categoryId
                    ?: "?")
            // A question mark stands in when the level of education or its name is null.
            val subtitle = if (nextStep.levelOfEducation != null) nextStep.levelOfEducation?.name
                    ?: "?" else "?"
            // Inflating with attachToRoot false gives the row the parent's layout params without
            // adding it yet; the item root must be a ViewGroup whose first two children are
            // TextViews.
            val nextStepView = LayoutInflater.from(requireContext()).inflate(R.layout.item_adaptive_next, parentViewGroup, false) as ViewGroup
            // First line shows the level of education, second line the category title
            val titleTextView = nextStepView.getChildAt(0) as TextView?
            titleTextView?.text = subtitle
            val subtitleTextView = nextStepView.getChildAt(1) as TextView?
            subtitleTextView?.text = title

            // The lambda captures this loop's nextStep, so each row sends its own item to the
            // presenter.
            nextStepView.setOnClickListener {
                presenter?.onNextCategoryClicked(nextStep)
            }
            // With a null parent the row is built but never added.
            parentViewGroup?.addView(nextStepView)
        }
    }

    /**
     * Reuses the next-step row layout, hides its first line and puts the quiz label in the second;
     * a click sends only the pair's ContentType.
     */
    private fun addSecondaryQuizRecommandation(quizInfo: Pair<ContentType, String>, parentViewGroup: ViewGroup?) {
        val nextStepView = LayoutInflater.from(requireContext()).inflate(R.layout.item_adaptive_next, parentViewGroup, false) as ViewGroup
        val titleTextView = nextStepView.getChildAt(0)
        titleTextView.visibility = View.GONE
        val subtitleTextView = nextStepView.getChildAt(1) as TextView?
        subtitleTextView?.text = quizInfo.second

        nextStepView.setOnClickListener {
            presenter?.onSecondaryQuizRecommandationClicked(quizInfo.first)
        }
        parentViewGroup?.addView(nextStepView)
    }
}
