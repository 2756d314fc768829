/*
 * Shows a post's analysis results: the post content as a web view header above a single-column
 * list of analysis messages. A factory stores the post and an optional job flag in the arguments.
 * onViewCreated reads them, asks the presenter to load, and then builds the list. The presenter
 * reports back through displayPostContent, displayProgress and displayResults. The fragment can
 * also render its container view to a file for sharing.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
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
import com.jaldevan.balthazar.android.databinding.FragmentResultsAnalysisBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.IShareableResultsFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsAnalysisMvp
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsAnalysisPresenter
import java.io.File
import java.io.IOException
import kotlin.Pair

class ResultsAnalysisFragment : BaseMvpMainFragment<ResultsAnalysisMvp.IPresenter>(), ResultsAnalysisMvp.IView, IShareableResultsFragment {

    private var _binding : FragmentResultsAnalysisBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws on
     * the !! check.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: ResultsAnalysisAdapter

     /**
      * Must be read from the arguments before initRecyclerView, because the adapter captures its
      * value once.
      */
     private var insideJobContent : Boolean = false

    companion object {
        const val EXTRA_POST = "EXTRA_POST"
        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        const val EXTRA_FOR_JOB: String = "EXTRA_FOR_JOB"

        private const val SHARE_FILENAME = "share__dimension_analysis.jpg"

        fun newInstance(post: Post): ResultsAnalysisFragment {
            return ResultsAnalysisFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_POST, post)
                }
            }
         }

        /**
         * Only this factory sets EXTRA_FOR_JOB, so fragments from newInstance read it back as
         * false.
         */
        fun newInstanceForJobContent(post: Post): ResultsAnalysisFragment {
            return ResultsAnalysisFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_POST, post)
                    putBoolean(EXTRA_FOR_JOB, true)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentResultsAnalysisBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun createPresenter(): ResultsAnalysisMvp.IPresenter {
        // Fails early when the fragment is not attached to a context
        requireContext()
        // Each service is fetched by key and cast, so a service registered under the wrong type
        // fails here with a ClassCastException.
        return ResultsAnalysisPresenter(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
                ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService,
                ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(arguments != null) {
            insideJobContent = arguments?.getBoolean(EXTRA_FOR_JOB, false) ?: false
            // The adapter is created only afterwards in initRecyclerView, so displayResults must
            // not be called before this method returns.
            presenter.loadResultsForPost(arguments?.getParcelable(EXTRA_POST))

            if(insideJobContent) {
                // In job mode the title container keeps its content but loses its background.
                binding.containerTitle.background = null
            }
        }

        initRecyclerView()
     }

    //region ResultsAnalysisMvp.IView
    override fun displayPostContent(content: String?) {
        // Empty content hides the whole title container instead of loading a blank template.
        if (!TextUtils.isEmpty(content)) {
            binding.contentWebView.loadMustacheTemplate(BalthazarWebViewTemplate.COURSE,
                    SimpleMustacheData("", content, AppThemeManager.getColorCodeForContext(requireContext())))
        }else{
            binding.containerTitle.visibility = View.GONE
        }
    }

    override fun displayProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    //endregion

    private fun initRecyclerView() {
        adapter = ResultsAnalysisAdapter(presenter, insideJobContent)
        binding.listRecyclerview.layoutManager = GridLayoutManager(context, 1)
        binding.listRecyclerview.adapter = adapter
    }

    /**
     * Hides the spinner and replaces the adapter's items with the new list.
     */
    override fun displayResults(messagesList: List<Pair<ApiTestAnalysisMessage, MediaWithFile?>>) {
        binding.progress.visibility = View.GONE
        adapter.setItemList(messagesList)
    }

    @Throws(IOException::class)
    override fun getFileForViewToShare(): File? {
        // Returns null when the view is not created or has no R.id.container, and an IOException
        // from writing the file propagates to the caller.
        view?.let { fragmentView ->
            fragmentView.findViewById<View>(R.id.container)?.let {
                return SharingUtils.convertViewToPNGFile(requireContext(), it, SHARE_FILENAME)
            }
        }
        return null
    }

}
