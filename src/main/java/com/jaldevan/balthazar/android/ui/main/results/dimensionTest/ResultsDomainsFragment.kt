/*
 * Shows the domain scores of a test result for a post. The post comes from the fragment arguments
 * and goes to a presenter, which calls back with the post HTML, a progress signal and the scores.
 * displayResults rebuilds one progress row per domain, in three groups: top, medium and worst.
 * Each row is colored by its group, and all rows go into the same container in that order. When
 * cheat mode is on, it also lists the raw dimension scores in a debug text view.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment

import kotlin.math.roundToInt

class ResultsDomainsFragment: AbstractMainFragment<ResultsDomainsMvp.IPresenter>(), ResultsDomainsMvp.IView {

    companion object {

        const val EXTRA_POST = "EXTRA_POST"

        fun newInstance(post: Post): ResultsDomainsFragment {
            val fragment = ResultsDomainsFragment()
            val argument = Bundle()
            argument.putParcelable(EXTRA_POST, post)
            fragment.arguments = argument
            return fragment
        }
    }

    /**
     * The casts throw ClassCastException if a service of another type is registered under these
     * features.
     */
    override fun createPresenter(): ResultsDomainsMvp.IPresenter {
        val libraryContentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        val progressionManager = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
        return ResultsDomainsPresenter(libraryContentDatasource, progressionManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_results_domains, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments nothing is loaded, and the loader stays in whatever state the layout
        // gives it.
        if (arguments != null) {
            val post = arguments?.getParcelable<Post>(EXTRA_POST)
            presenter.loadResultsForPost(post)
        }

    }

    override fun displayPostContent(postContent: String?) {
        // The web view is hidden when content is null or empty; the analysis screen hides its
        // title container in that case instead.
        if (!TextUtils.isEmpty(postContent)) {
            requireView().findViewById<BalthazarWebView>(R.id.content_web_view)!!.visibility = View.VISIBLE
            val mustacheData = SimpleMustacheData("", postContent, AppThemeManager.getColorCodeForContext(requireContext()))
            requireView().findViewById<BalthazarWebView>(R.id.content_web_view)!!.loadMustacheTemplate(
                BalthazarWebViewTemplate.COURSE, mustacheData)
        }
        else {
            requireView().findViewById<BalthazarWebView>(R.id.content_web_view)!!.visibility = View.GONE
        }
    }

    override fun displayProgress() {
        requireView().findViewById<LoaderView>(R.id.progress)!!.visibility = View.VISIBLE
    }

    /**
     * Each map goes from domain name to score; the dimension list is used only for the debug
     * output.
     */
    override fun displayResults(top: Map<String, Float>, medium: Map<String, Float>, worst: Map<String, Float>, mapDimensionSored : List<Map.Entry<Dimension, Int>>?) {
        requireView().findViewById<LoaderView>(R.id.progress)!!.visibility = View.GONE

        // Clearing first means a repeated call replaces the rows instead of adding duplicates.
        requireView().findViewById<LinearLayout>(R.id.group_lines_top)!!.removeAllViews()

        // NaN scores are skipped; others are rounded with roundToInt, e.g. 66.5 becomes 67. Rows
        // follow the map's own entry order.
        for (entry in top.entries) {
            val name = entry.key
            val resultNumber = entry.value
            if ( !resultNumber.isNaN() ) initLine(requireView().findViewById<ViewGroup>(R.id.group_lines_top)!!, name, resultNumber.roundToInt(), 0)
        }
        for (entry in medium.entries) {
            val name = entry.key
            val resultNumber = entry.value
            // Medium rows go into the same container as the top rows, after them, with style 1.
            if ( !resultNumber.isNaN() ) initLine(requireView().findViewById<ViewGroup>(R.id.group_lines_top)!!, name, resultNumber.roundToInt(), 1)
        }
        for (entry in worst.entries) {
            val name = entry.key
            val resultNumber = entry.value
            // Worst rows come last, with style 2.
            if ( !resultNumber.isNaN() ) initLine(requireView().findViewById<ViewGroup>(R.id.group_lines_top)!!, name, resultNumber.roundToInt(), 2)
        }

        // The debug dump runs only when cheat mode is on and the dimension list is present.
        if (DebugModeManager.getInstance(requireContext()).isCheatModeEnabled() && mapDimensionSored != null) { // affichage debug
            // Setting text first clears the output of any earlier call; each entry is then
            // appended.
            requireView().findViewById<TextView>(R.id.txt_debug)!!.text = "DEBUG : Scores dimensions obtenus \n"

            for (entry in mapDimensionSored) {
                val name = entry.key
                val resultNumber = entry.value
                // Each line gives the dimension name, its score and the dimension's min and max.
                requireView().findViewById<TextView>(R.id.txt_debug)!!.append(
                    name.name + " = " + resultNumber + "    (" + name.min + " à " + name.max + ")" + "\n"
                )
            }
        }
    }

    /**
     * Builds a row and appends it to the given layout.
     */
    private fun initLine(layout: ViewGroup, name: String, resultNumber: Int, typeLine: Int) {
        layout.addView(doInitLine(name, resultNumber, typeLine))
    }

    private fun doInitLine(name: String, resultNumber: Int, typeLine: Int): ViewGroup {
        // The container is passed only for layout params; attachToRoot is false because initLine
        // does the adding.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_course_and_quiz_result_progress,
            requireView().findViewById<ViewGroup>(R.id.group_lines_top)!!, false) as ViewGroup

        itemView.findViewById<TextView>(R.id.txt_title)!!.text = name
        // The value label shows the rounded score, e.g. 67 becomes "67%".
        itemView.findViewById<TextView>(R.id.txt_value)!!.text = "" + resultNumber + "%"
        val progressBar :ProgressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)!!

        val guideline : Guideline = itemView.findViewById<Guideline>(R.id.guideline)!!
        val txtValue : TextView = itemView.findViewById<TextView>(R.id.txt_value)!!

        // A max of 100 makes the progress value equal to the percentage.
        progressBar.max = 100
        // The score is clamped to 3..93 before being turned into a fraction, so the guideline
        // never sits at an edge: 0 gives 0.03, 67 gives 0.67, 100 gives 0.93.
        guideline.setGuidelinePercent((Math.min(Math.max(3, resultNumber), 93)) / 100.0F)

        // Style 0 uses the over-50 drawable with the correct color, style 1 the neutral pair, and
        // any other value the under-50 drawable with the incorrect color.
        if (typeLine == 0) {
            progressBar.progressDrawable = ContextCompat.getDrawable(
                context!!,
                R.drawable.progressbar_horizontal_course_and_quiz_progress_over_50)
            txtValue.setTextColor(ContextCompat.getColor(context!!, R.color.colorProgressCorrect))

        } else if (typeLine == 1) {
            progressBar.progressDrawable = ContextCompat.getDrawable(
                context!!,
                R.drawable.progressbar_horizontal_neutral)
            txtValue.setTextColor(ContextCompat.getColor(context!!, R.color.colorProgressNeutral))

        } else {
            progressBar.progressDrawable = ContextCompat.getDrawable(
                context!!,
                R.drawable.progressbar_horizontal_course_and_quiz_progress_under_50)
            txtValue.setTextColor(ContextCompat.getColor(context!!, R.color.colorProgressIncorrect))
        }
        // The bar takes the unclamped score; ProgressBar itself limits the value to 0..max, unlike
        // the guideline's 3..93 range.
        progressBar.progress = resultNumber

        return itemView
    }
}
