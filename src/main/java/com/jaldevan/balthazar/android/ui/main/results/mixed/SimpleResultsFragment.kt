/*
 * Shows a category's member progression results as a grid list, or an empty-state panel when
 * nothing has been started. `newInstance` stores the `Category` as a parcelable argument, and
 * later steps read it back from there. `onViewCreated` builds the adapter around the presenter and
 * sets the toolbar only when the fragment is not nested. Each `onResume` asks the presenter to
 * load by the category's content type, so the list is refreshed every time the screen returns. The
 * presenter then calls back through the `IView` methods to toggle the progress bar, the list and
 * the empty view.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentSimpleListMatchParentWithHeaderLogoBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.main.MainActivity

class SimpleResultsFragment : BaseMvpMainFragment<SimpleResultsMvp.IPresenter>(), SimpleResultsMvp.IView {

    companion object {

        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        fun newInstance(category: Category): SimpleResultsFragment {
            val fragmentArgs = Bundle().apply {
                putParcelable(EXTRA_CATEGORY, category)
            }
            return SimpleResultsFragment().apply {
                arguments = fragmentArgs
            }
        }
    }

    private lateinit var adapter: SimpleResultsAdapter
    private var _binding: FragmentSimpleListMatchParentWithHeaderLogoBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; reading it outside that window throws
     * a NullPointerException.
     */
    private val binding get() = _binding!!

    override fun createPresenter(): SimpleResultsMvp.IPresenter {
        // Both services come from the global provider and are cast; a provider entry of another
        // type fails with a ClassCastException here.
        return SimpleResultsPresenter(libraryBookManager = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
                exerciseProgressionsService = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSimpleListMatchParentWithHeaderLogoBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        // The toolbar is set only when the fragment is hosted directly; when nested, the parent
        // owns the header. A null title becomes an empty string.
        if (parentFragment == null) {
            val category = arguments?.getParcelable<Category>(EXTRA_CATEGORY)
            if (category != null) {
                setupToolbar(category.title ?: "", false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The category is read from the arguments again on each resume. If the category or its
        // content type is null, nothing is loaded and the view keeps its current state.
        val category = arguments?.getParcelable<Category>(EXTRA_CATEGORY)
        category?.contentType?.let { presenter.loadData(it) }
    }

    private fun initRecyclerView() {
        // The adapter gets the presenter, which is created before `onViewCreated`, and must exist
        // before `displayResults` runs after the first load.
        adapter = SimpleResultsAdapter(presenter)
        // Two columns on tablets and one on phones.
        val spanCount = if (TabletUtils.isTablet(activity)) 2 else 1
        val layoutManager = GridLayoutManager(context, spanCount)
        binding.listRecyclerview.layoutManager = layoutManager
        binding.listRecyclerview.adapter = adapter
    }

    override fun displayProgressBar() {
        binding.listProgressbar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        binding.listProgressbar.visibility = View.GONE
    }

    override fun hideContentList() {
        // The header is found through the root view rather than the binding, so it may be absent;
        // the safe call then skips it.
        val toolbarView = view?.findViewById<View>(R.id.header_logo)
        toolbarView?.visibility = View.GONE
        binding.listRecyclerview.visibility = View.GONE
    }

    override fun displayContentList() {
        val toolbarView = view?.findViewById<View>(R.id.header_logo)
        toolbarView?.visibility = View.VISIBLE
        binding.listRecyclerview.visibility = View.VISIBLE
    }

    /**
     * Fills the shared error view with the no-results icon, title, text and button, then makes it
     * visible. The content type is captured so the button knows which tab to open.
     */
    override fun displayEmptyView(contentType: ContentType) {
        binding.listErrorview.setErrorIcon(R.drawable.sad)
        binding.listErrorview.setErrorTitle(getLabel(com.jaldevan.jaldevan.R.string.resultsScreen_quiz_noResults_title_text))
        binding.listErrorview.setErrorText(getLabel(com.jaldevan.jaldevan.R.string.resultsScreen_quiz_noResults_description_text))
        binding.listErrorview.visibility = View.VISIBLE
        binding.listErrorview.setErrorButtonListener(getLabel(com.jaldevan.jaldevan.R.string.resultsScreen_quiz_noResults_button_text), object : ErrorView.ErrorButtonListener {
            override fun onErrorButtonClicked() {
                onEmptyButtonClicked(contentType)
            }
        })
    }

    /**
     * Acts only inside `MainActivity`. EXAM or TESTING opens the TRAINING tab, and any other type,
     * for example RESULTS, opens COURSE_AND_QUIZ.
     */
    private fun onEmptyButtonClicked(contentType: ContentType) {
        val activity = activity
        if (activity is MainActivity) {
            if (ContentType.EXAM != contentType
                    && ContentType.TESTING != contentType) {
                activity.selectMainBottomTab(ContentType.COURSE_AND_QUIZ)
            } else {
                activity.selectMainBottomTab(ContentType.TRAINING)
            }
        }
    }

    /**
     * The content type goes with the items so each row can decide, for example, whether to show a
     * score.
     */
    override fun displayResults(items: ArrayList<CategoryMemberProgression>, resultContentType: ContentType) {
        adapter.setItemList(items, resultContentType)
    }
}
