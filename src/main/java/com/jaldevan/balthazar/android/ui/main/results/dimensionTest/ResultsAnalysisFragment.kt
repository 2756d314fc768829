/*
 * Shows the analysis of a test result for a post. The fragment reads the post, and an optional
 * job-content flag, from its arguments, builds a presenter from services looked up in
 * ServiceProvider, and asks it to load results. The presenter then calls back three methods.
 * displayPostContent renders the post HTML in a themed web view, displayProgress shows the loader,
 * and displayResults hides the loader and fills a one-column list. displayResults uses the
 * adapter, which is only assigned in initRecyclerView at the end of onViewCreated.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis.ResultsAnalysisAdapter

class ResultsAnalysisFragment: AbstractMainFragment<ResultsAnalysisMvp.IPresenter>(), ResultsAnalysisMvp.IView {

    companion object {
        /**
         * Argument keys; onViewCreated reads the post and the job flag under these names.
         */
        const val EXTRA_POST = "EXTRA_POST"
        const val EXTRA_FOR_JOB = "EXTRA_FOR_JOB"
        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * Builds the standalone variant; EXTRA_FOR_JOB is absent, so onViewCreated reads it as
         * false.
         */
        fun newInstance(post: Post): ResultsAnalysisFragment {
            val fragment = ResultsAnalysisFragment()
            val argument = Bundle()
            argument.putParcelable(EXTRA_POST, post)
            fragment.arguments = argument
            return fragment
        }

        /**
         * Builds the variant shown inside job content: the flag changes the container backgrounds
         * and is passed on to the adapter.
         */
        fun newInstanceForJobContent(post: Post): ResultsAnalysisFragment {
            val fragment = ResultsAnalysisFragment()
            val argument = Bundle()
            argument.putParcelable(EXTRA_POST, post)
            argument.putBoolean(EXTRA_FOR_JOB, true)
            fragment.arguments = argument
            return fragment
        }
    }

    /**
     * Assigned from the arguments before initRecyclerView runs, so the adapter is built with the
     * final value.
     */
    private var insideJobContent = false
    private lateinit var adapter: ResultsAnalysisAdapter

    /**
     * Each service lookup is cast to a concrete type; a service of another type throws
     * ClassCastException when the presenter is created.
     */
    override fun createPresenter(): ResultsAnalysisMvp.IPresenter {
        val libraryContentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        val progressionManager = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
        val analyticsManager = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager
        return ResultsAnalysisPresenter(libraryContentDatasource, progressionManager, analyticsManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_results_analysis, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments != null) {

            // The ?: false covers arguments turning null between the check and this read.
            insideJobContent = arguments?.getBoolean(EXTRA_FOR_JOB, false) ?: false
            val post = arguments?.getParcelable<Post>(EXTRA_POST)
            // The post may be null when the key is missing, and it is passed to the presenter as
            // is.
            presenter.loadResultsForPost(post)

            if (insideJobContent) {
                // The title background is cleared only if that view exists, whereas a missing
                // container fails on !!.
                requireView().findViewById<FrameLayout>(R.id.container_title)?.background = null
                requireView().findViewById<ConstraintLayout>(R.id.container)!!.setBackgroundResource(R.drawable.backgroundCardLayout)
            }
        }

        // Runs whether or not arguments were supplied, so the list is always set up.
        initRecyclerView()
    }

    override fun displayPostContent(postContent: String?) {
        // Null or empty content hides the whole title container instead of leaving an empty web
        // view.
        if (!TextUtils.isEmpty(postContent)) {
            // The title slot is left empty and the current theme's color code is passed to the
            // template.
            val mustacheData = SimpleMustacheData("", postContent, AppThemeManager.getColorCodeForContext(requireContext()))
            requireView().findViewById<BalthazarWebView>(R.id.content_web_view)!!.loadMustacheTemplate(
                BalthazarWebViewTemplate.COURSE, mustacheData)
        }
        else {
            requireView().findViewById<FrameLayout>(R.id.container_title)!!.visibility = View.GONE
        }
    }

    override fun displayProgress() {
        requireView().findViewById<LoaderView>(R.id.progress)!!.visibility = View.VISIBLE
    }

    override fun displayResults(messagesList: List<Pair<ApiTestAnalysisMessage, MediaWithFile?>>) {
        // The loader is hidden before the list is handed over, so it disappears even when the list
        // is empty.
        requireView().findViewById<LoaderView>(R.id.progress)!!.visibility = View.GONE
        adapter.setItemList(messagesList)
    }

    private fun initRecyclerView() {
        adapter = ResultsAnalysisAdapter(presenter, insideJobContent)
        // A span count of 1 makes the grid a single vertical column.
        val manager = GridLayoutManager(context, 1)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_recyclerview)!!
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
    }
}
