/*
 * Shows a post's per-dimension scores either as a list of progress-bar rows or as a radar chart,
 * chosen once in onCreateView from the post's dimensionsResultDisplayType. onCreateView picks the
 * layout and caches its views. onViewCreated reads the job flag and asks the presenter to load
 * results. The presenter answers through displayProgress, displayPostContent and displayResults,
 * and the last of these takes the row or radar path based on the same displayAsRadarChart flag.
 * getFileForViewToShare renders the outer container to an image file for sharing.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.WordUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.charts.CustomRadarChart
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsSkillsMvp.IPresenter
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsSkillsMvp.IView
import java.io.File
import kotlin.math.max
import kotlin.math.roundToInt

class ResultsSkillsFragment : BaseMvpMainFragment<IPresenter>(), IView, IShareableResultsFragment {

    companion object {
        /**
         * Lower bound on the score passed to the row views, so a 2% dimension is shown as 5%; the
         * radar path does not apply it.
         */
        const val MIN_SCORE_TO_DISPLAY = 5
        const val EXTRA_POST = "EXTRA_POST"
        private const val SHARE_FILENAME = "share__dimension_skills.jpg"
        const val EXTRA_FOR_JOB = "EXTRA_FOR_JOB"

        /**
         * No EXTRA_FOR_JOB is stored, so insideJobContent stays false and the container keeps its
         * background.
         */
        fun newInstance(post: Post): ResultsSkillsFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_POST, post)
            val fragment = ResultsSkillsFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * The EXTRA_FOR_JOB flag read in onViewCreated makes the container background get removed.
         */
        fun newInstanceForJobContent(post: Post): ResultsSkillsFragment {
            val args = Bundle().apply {
                putParcelable(EXTRA_POST, post)
                putBoolean(EXTRA_FOR_JOB, true)
            }
            val fragment = ResultsSkillsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both services are fetched from ServiceProvider and cast, so a registered service of another
     * type throws ClassCastException here.
     */
    override fun createPresenter(): IPresenter {
        val libraryBookContentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        val progressionsService = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
        return ResultsSkillsPresenter(libraryBookContentDatasource, progressionsService)
    }

    private var contentWebView: BalthazarWebView? = null
    private var progress: View? = null
    private var groupLines: ViewGroup? = null
    private var radarChartView: CustomRadarChart? = null
    /**
     * Set in onCreateView and read again in displayResults, so the chosen layout and the rendering
     * branch always agree.
     */
    private var displayAsRadarChart = false
    private var insideJobContent = false
    private var containerView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val post = arguments?.getParcelable<Post>(EXTRA_POST)
        val resultsLayout = post?.dimensionsResultDisplayType
        // Only the exact string "radar" selects the chart; a missing post or any other value gives
        // the row layout.
        displayAsRadarChart = "radar" == resultsLayout
        val view = if (displayAsRadarChart) {
            inflater.inflate(R.layout.fragment_results_skills_radar, container, false)
        } else {
            inflater.inflate(R.layout.fragment_results_skills, container, false)
        }
        contentWebView = view.findViewById(R.id.content_web_view)
        progress = view.findViewById(R.id.progress)
        groupLines = view.findViewById(R.id.group_lines)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments no load is requested, so the screen stays empty.
        if (arguments != null) {
            insideJobContent = arguments?.getBoolean(EXTRA_FOR_JOB, false) ?: false
            val post = arguments?.getParcelable<Post>(EXTRA_POST)
            presenter.loadResultsForPost(post)
        }

        radarChartView = view.findViewById(R.id.radar_chart_view)

        val boundariesView = view.findViewById<View>(R.id.container_view)
        if (insideJobContent) {
            // The `!!` makes a layout without container_view fail here, but only for job content.
            boundariesView!!.background = null
        }
        containerView = boundariesView
    }

    override fun displayPostContent(content: String) {
        // The title is left empty and the body is the presenter's HTML, styled with the current
        // theme color.
        val mustacheData = SimpleMustacheData(
            title = "",
            body = content,
            mainColorCSS = AppThemeManager.getColorCodeForContext(requireContext())
        )
        contentWebView?.loadMustacheTemplate(BalthazarWebViewTemplate.COURSE, mustacheData)
    }

    override fun displayProgress() {
        progress?.isVisible = true
    }

    override fun displayResults(dimensionsResultMap: Map<Dimension, Float>) {
        // Hides the spinner shown by displayProgress before drawing either form.
        progress?.isVisible = false

        if (displayAsRadarChart) {
            initRadarChart()
            val radarData = buildRadarDataChart(dimensionsResultMap)
            radarChartView?.data = radarData
            radarChartView?.invalidate()
        } else {
            // Clearing first keeps repeated calls from stacking duplicate rows.
            groupLines?.removeAllViews()
            dimensionsResultMap.forEach {
                val score = it.value.roundToInt()
                // The value is a percentage, so multiplying by the dimension's max and dividing by
                // 100 gives raw points, e.g. 40% of a max of 25 gives 10.
                initLine(it.key, score, it.value * it.key.max / 100f)
            }
        }
    }

    private fun initLine(dimension: Dimension, score: Int, debugScore: Float) {
        // The clamp is applied to both the shown percentage and the bar, e.g. a score of 2 becomes
        // 5.
        val groupLine = doInitLine(dimension, max(score, MIN_SCORE_TO_DISPLAY), debugScore)
        groupLines?.addView(groupLine)
    }

    private fun doInitLine(dimension: Dimension, score: Int, debugScore: Float): ViewGroup {
        val inflater = LayoutInflater.from(context)
        // Inflated unattached so that initLine adds it; the `!!` requires the row layout's
        // group_lines to be present.
        val groupLine = inflater.inflate(R.layout.item_course_and_quiz_result_progress, groupLines!!, false) as ViewGroup

        // In cheat mode the title also shows raw points over the dimension max, with the points
        // truncated by toInt.
        if (DebugModeManager.getInstance(requireContext()).isCheatModeEnabled()) {
            groupLine.findViewById<TextView>(R.id.txt_title)!!.text =
                dimension.name + " (" + debugScore.toInt() + "/" + dimension.max + ")"
        } else {
            groupLine.findViewById<TextView>(R.id.txt_title)!!.text = dimension.name
        }
        val scoreTextView = groupLine.findViewById<TextView>(R.id.txt_value)!!
        scoreTextView.text = "$score%"
        scoreTextView.setTextColor(AppThemeManager.getLighterColorForContext(requireContext()))
        val progressBar = groupLine.findViewById<ProgressBar>(R.id.progress_bar)!!
        val guideline = groupLine.findViewById<Guideline>(R.id.guideline)!!
        progressBar.max = 100
        // For display purposes, never display a fully filled progress bar, and ensure it's never too small.
        val displayScore = max(3, score).coerceAtMost(93)
        guideline.setGuidelinePercent(displayScore / 100f)
        progressBar.progress = score

        return groupLine
    }

    private fun initRadarChart() {
        // Runs on every displayResults call, so the one-second animation replays each time results
        // arrive.
        radarChartView?.run {
            description.isEnabled = false
            webLineWidth = 1f
            webColor = Color.LTGRAY
            webLineWidthInner = 1f
            webColorInner = AppThemeManager.getLighterColorForContext(requireContext())
            webAlpha = 100

            //disable rotation of the chart by touch
            isRotationEnabled = false
            setTouchEnabled(true)

            animateXY(1000, 1000, Easing.Linear, Easing.Linear)
            setXAxisSubtitleColor(AppThemeManager.getColorForContext(requireContext()))
            setCircleColor(AppThemeManager.getColorForContext(requireContext()))

            legend.isEnabled = false

            val yAxis = yAxis
            yAxis.setDrawLabels(false)
            yAxis.axisMinimum = 0f
            // A fixed 0–100 range matches percentage scores, so the 100-point web ring marks a
            // full score.
            yAxis.axisMaximum = 100f
            yAxis.labelCount = 4
        }
    }



    /**
     * Walks the map once in its iteration order and fills the entries, labels and values lists in
     * parallel. The x index the chart passes to the formatter therefore points at the same
     * dimension in all three lists.
     */
    private fun buildRadarDataChart(results: Map<Dimension, Float>): RadarData {
        val context = requireContext()
        val dataSets = ArrayList<IRadarDataSet>()

        val entries = ArrayList<RadarEntry>()
        val mock = ArrayList<RadarEntry>()
        val entriesLabels = ArrayList<String>()
        val entriesValues = ArrayList<Int>()

        for (result in results) {
            val label = result.key.name
            entriesLabels.add(label)
            // Labels truncate, e.g. 67.9 shows as 67%, while the row path rounds the same value to
            // 68.
            val value = result.value.toInt()
            entriesValues.add(value)
            entries.add(RadarEntry(result.value))
            mock.add(RadarEntry(100f))
        }

        val set1 = RadarDataSet(entries, "")
        set1.color = AppThemeManager.getColorForContext(context)
        set1.fillColor = AppThemeManager.getLighterColorForContext(context)
        // A fill alpha of 255 makes the lighter theme color fully opaque inside the outline.
        set1.fillAlpha = 255
        set1.setDrawFilled(true)
        set1.lineWidth = 2f
        dataSets.add(set1)

        radarChartView!!.xAxis.run {
            typeface = ResourcesCompat.getFont(requireContext(), com.jaldevan.jaldevan.R.font.font_medium)
            textSize = 11f
            yOffset = 0f
            xOffset = 0f
            textColor = Color.DKGRAY

            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // The modulo keeps the chart's x value inside the label list's bounds.
                    var rawTitle = entriesLabels[value.toInt() % entriesLabels.size]
                    val maxLetters = 12
                    // Labels under 12 characters are kept as they are. Longer ones are wrapped by
                    // WordUtils.wrap at width 12 with "\n" as the separator, and if that yields
                    // more than two lines, only the first two are kept, followed by "...".
                    val finalTitle = if (rawTitle.length < maxLetters) {
                        rawTitle
                    } else {
                        rawTitle = WordUtils.wrap(rawTitle, maxLetters, "\n", false, " ")!!
                        val titles = rawTitle.split("\n")
                        if (titles.size > 2) {
                            titles[0] + "\n" + titles[1] + "..."
                        } else {
                            rawTitle
                        }
                    }
                    // Reads the truncated integer from the list at the same index as the label, so
                    // every label carries its own dimension's score.
                    val score = entriesValues[value.toInt() % entriesLabels.size]
                    return "$finalTitle\n$score%"
                }
            }

            setDrawLimitLinesBehindData(true)
        }

        val data = RadarData(dataSets)
        data.setValueTextSize(10f)
        // Point values are hidden because each axis label already shows the score.
        data.setDrawValues(false)
        data.setHighlightEnabled(true)
        return data
    }

    /**
     * Returns null until onViewCreated has stored the container, so there is nothing to share
     * before the view exists.
     */
    override fun getFileForViewToShare(): File? {
        containerView?.let {
            return SharingUtils.convertViewToPNGFile(requireContext(), it, SHARE_FILENAME)
        }
        return null
    }
}
