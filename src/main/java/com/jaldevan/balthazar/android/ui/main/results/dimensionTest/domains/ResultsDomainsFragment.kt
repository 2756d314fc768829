/*
 * Shows the results of a dimension test for a Post and lets them be shared as an image.
 * onViewCreated reads the Post from the fragment arguments and hands it to the presenter. The
 * presenter is built from two core services in createPresenter. The IView callbacks then fill the
 * screen: displayPostContent puts content into the web view, displayProgress shows the spinner,
 * and displayResults hides the spinner and builds one coloured progress line per domain. The view
 * binding lives only between onCreateView and onDestroyView, so every callback that touches views
 * must arrive within that window.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest.domains

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.FragmentResultsDomainsBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.IShareableResultsFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsDomainsMvp
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsDomainsPresenter

import java.io.File
import java.io.IOException

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class ResultsDomainsFragment :
    BaseMvpMainFragment<ResultsDomainsMvp.IPresenter>(),
    ResultsDomainsMvp.IView,
    IShareableResultsFragment {

    companion object {
        /**
         * Argument key under which newInstance stores the Post and onViewCreated reads it back.
         */
        const val EXTRA_POST = "EXTRA_POST"
        private const val SHARE_FILENAME = "share__dimension_domains.jpg"

        /**
         * Builds the fragment with the Post in its arguments, so the Post survives fragment
         * re-creation and reaches onViewCreated.
         */
        fun newInstance(post: Post): ResultsDomainsFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_POST, post)
            val fragment = ResultsDomainsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window throws
     * a NullPointerException.
     */
    private var _binding : FragmentResultsDomainsBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentResultsDomainsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun createPresenter(): ResultsDomainsMvp.IPresenter {
        val context = requireContext()
        // Both services are cast unchecked, so a service of another type registered under these
        // keys throws ClassCastException here.
        val libraryContentDataSource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        val progressionsService = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
        return ResultsDomainsPresenter(libraryContentDataSource, progressionsService)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val post : Post?
        if(arguments != null) {
            // The Post is null when the key is absent, and it is passed to the presenter as is.
            post = requireArguments().getParcelable(EXTRA_POST)
            presenter.loadResultsForPost(post)
        }
    }

    override fun displayPostContent(content: String?) {
        // Null or empty content hides the web view entirely rather than loading an empty template.
        if(!TextUtils.isEmpty(content)) {
            binding.contentWebView.visibility = View.VISIBLE
            // The theme colour code for the current context is passed so the template can match
            // the app theme.
            val mustacheData = SimpleMustacheData("", content, AppThemeManager.getColorCodeForContext(requireContext()))
            binding.contentWebView.loadMustacheTemplate(BalthazarWebViewTemplate.COURSE, mustacheData)
        }
        else {
            binding.contentWebView.visibility = View.GONE
        }
    }

    override fun displayProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun displayResults(
        top: Map<String, Float>,
        medium: Map<String, Float>,
        worst: Map<String, Float>,
        mapDimensionSored: List<Map.Entry<Dimension, Int>>?
    ) {
        // Results replace the spinner shown by displayProgress.
        binding.progress.visibility = View.GONE

        // Clearing first means a repeated call rebuilds the list instead of appending duplicate
        // lines.
        binding.groupLinesTop.removeAllViews()
        // All three tiers go into the same container in the order top, medium, worst, and the last
        // argument picks the colour style in doInitLine. NaN scores are skipped, and the rest are
        // rounded, so 66.5 becomes 67.
        top.forEach {
            val label = it.key
            val value = it.value
            if(!value.isNaN()) {
                initLine(binding.groupLinesTop, label, value.roundToInt(), 0)
            }
        }
        medium.forEach {
            val label = it.key
            val value = it.value
            if(!value.isNaN()) {
                initLine(binding.groupLinesTop, label, value.roundToInt(), 1)
            }
        }
        worst.forEach {
            val label = it.key
            val value = it.value
            if(!value.isNaN()) {
                initLine(binding.groupLinesTop, label, value.roundToInt(), 2)
            }
        }

        // Debug scores
        val context = requireContext()
        val debugModeManager = DebugModeManager.getInstance(context)
        // The debug text is written only when cheat mode is on and the map is given. It replaces
        // any earlier text, then adds one line per dimension with its score and min–max range.
        if (debugModeManager.isCheatModeEnabled() && mapDimensionSored != null) {
            binding.txtDebug.text = "DEBUG : Scores dimensions obtenus \n"
            mapDimensionSored.forEach {
                val dimension = it.key
                val score = it.value
                binding.txtDebug.append(dimension.name + " = " + score + "    (" + dimension.min + " à " + dimension.max + ")\n")
            }
        }
    }

    /**
     * Builds a line with doInitLine and attaches it to the given parent.
     */
    private fun initLine(parent: ViewGroup, title: String, value: Int, type: Int) {
        val line = doInitLine(title, value, type)
        parent.addView(line)
    }

    private fun doInitLine(title: String, value: Int, type: Int): ViewGroup {
        // The line is inflated against groupLinesTop only for layout params (attach is false), so
        // the caller must add it.
        val line = LayoutInflater.from(context).inflate(R.layout.item_course_and_quiz_result_progress, binding.groupLinesTop,false) as ViewGroup

        val txtTitle = line.findViewById<TextView>(R.id.txt_title)!!
        val txtValue = line.findViewById<TextView>(R.id.txt_value)!!
        val progressBar = line.findViewById<ProgressBar>(R.id.progress_bar)!!
        val guideline = line.findViewById<Guideline>(R.id.guideline)!!

        txtTitle.text = title
        txtValue.text = "$value%"
        progressBar.max = 100
        // Clamps the guideline to 3–93 percent, which keeps the value label inside the bar. For
        // example, 0 gives 0.03, 50 gives 0.5 and 100 gives 0.93.
        guideline.setGuidelinePercent(max(3, min(value, 93)).toFloat() / 100)

        // Type 0 uses the over-50 drawable with the correct colour, and 1 uses the neutral style.
        // Any other value, including 2, falls to the under-50 style with the incorrect colour.
        when (type) {
            0 -> {
                progressBar.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progressbar_horizontal_course_and_quiz_progress_over_50)
                txtValue.setTextColor(ContextCompat.getColor(requireContext(), com.jaldevan.jaldevan.R.color.colorProgressCorrect))
            }
            1 -> {
                progressBar.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progressbar_horizontal_neutral)
                txtValue.setTextColor(ContextCompat.getColor(requireContext(), com.jaldevan.jaldevan.R.color.colorProgressNeutral))
            }
            else -> {
                progressBar.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.progressbar_horizontal_course_and_quiz_progress_under_50)
                txtValue.setTextColor(ContextCompat.getColor(requireContext(), com.jaldevan.jaldevan.R.color.colorProgressIncorrect))
            }
        }

        // The bar max was set to 100 above, so the rounded percentage maps directly onto the bar.
        progressBar.progress = value

        return line
    }

    @Throws(IOException::class)
    override fun getFileForViewToShare(): File? {
        view?.findViewById<View?>(R.id.container_view)?.let {
            return SharingUtils.convertViewToPNGFile(requireContext(), it, SHARE_FILENAME)
        }
        return null
    }
}
