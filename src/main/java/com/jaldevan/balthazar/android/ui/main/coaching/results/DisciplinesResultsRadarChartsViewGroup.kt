/*
 * Lays out a category's member progressions as a horizontally scrolling row of radar-chart pages
 * inside a vertical LinearLayout. setupRadarChart inflates a fresh chart layout and passes the
 * progressions to separateAndDisplayData. That method picks a page size from the count modulo 8
 * and calls doSeparateData to cut the list into pages, which then go to a
 * RadarChartsResultsAdapter. A page indicator is added only when there is more than one page.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.CirclePagerItemDecoration

class DisciplinesResultsRadarChartsViewGroup: LinearLayout {

    /**
     * Target number of progressions per page. A page holds more than this only when the count
     * leaves a remainder of 1, for example 9 → 9, 17 → 9+8 and 25 → 8+9+8.
     */
    val CHARTS_IDEAL_MAX_SIZE = 8
    /**
     * Survives across setupRadarChart calls and holds the indicator most recently created; it
     * stays null until some setup produces more than one page.
     */
    private var circlePagerItemDecoration: CirclePagerItemDecoration? = null

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs)
    }

    /**
     * All three constructors call this; attrs is not read.
     */
    private fun init(attrs: AttributeSet?) {
        removeAllViews()
        orientation = VERTICAL
    }

    /**
     * Each call discards the previous chart view, so calling again replaces the row rather than
     * stacking a second one. Page order follows the iteration order of the map's values, and a
     * null category with showTitle true shows an empty title.
     */
    fun setupRadarChart(category: Category?, results: Map<String, CategoryMemberProgression>, showTitle: Boolean, isFakeScores: Boolean) {
        removeAllViews()

        val radarChartResultsAdapter = RadarChartsResultsAdapter(isFakeScores)
        val radarChartResultsLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // Inflated against this view to get its layout params but not attached, so it is added
        // only at the end, once it is fully set up.
        val radarChartsView = LayoutInflater.from(context).inflate(R.layout.item_coaching_radar_results, this, false) as ViewGroup
        val radarChartsRecyclerView = radarChartsView.findViewById<RecyclerView>(R.id.recycler_view_charts)!!
        radarChartsRecyclerView.adapter = radarChartResultsAdapter
        radarChartsRecyclerView.layoutManager = radarChartResultsLayoutManager
        radarChartsRecyclerView.isNestedScrollingEnabled = false

        val categoryMemberProgressions = results.values.toList()
        separateAndDisplayData(radarChartsRecyclerView, radarChartResultsAdapter, categoryMemberProgressions)
        radarChartResultsAdapter.notifyDataSetChanged()

        val titleTextView = radarChartsView.findViewById<TextView>(R.id.txt_results_type)!!
        if (showTitle) {
            titleTextView.visibility = View.VISIBLE
            titleTextView.text = category?.title ?: ""

        } else {
            titleTextView.visibility = View.GONE
        }
        addView(radarChartsView)
    }

    /**
     * Empty results take the first branch and produce one empty page. Traced splits: 10 → 5+5, 13
     * → 8+5, 18 → 8+5+5, 21 → 8+8+5. Once the count reaches 8, the last page therefore never holds
     * fewer than 5.
     */
    private fun separateAndDisplayData(recyclerView: RecyclerView, chartsAdapter: RadarChartsResultsAdapter, results: List<CategoryMemberProgression>) {

        val categoryMemberProgressionsList = ArrayList<List<CategoryMemberProgression>>()

        val resultsCount = results.size

        val modulo = resultsCount % CHARTS_IDEAL_MAX_SIZE

        if (resultsCount < CHARTS_IDEAL_MAX_SIZE) { // Only 1 Page with 1 or 2 charts if less than 8 elements
            categoryMemberProgressionsList.add(results)

        } else if (modulo == 0) { // Split in equal number of the CHARTS_IDEAL_MAX_SIZE => 8,16...

            doSeparateData(CHARTS_IDEAL_MAX_SIZE, results, categoryMemberProgressionsList)

        } else if (modulo < 5) { // Small remainder: adjust the number of charts on the first ViewHolder

            if (modulo == 2) { // 2 charts on last ViewHolder => max 5 charts on first ViewHolder ( example: 10 = 5 + 5)
                doSeparateData(5, results, categoryMemberProgressionsList)

            } else  if (modulo == 3) { // 3 charts on last ViewHolder => max 6 charts on first ViewHolder ( example: 11 = 6 + 5)
                doSeparateData(6, results, categoryMemberProgressionsList)

            } else  if (modulo == 4) { // 4 charts on last ViewHolder => max 7 charts on first ViewHolder ( example: 12 = 7 + 5)
                doSeparateData(7, results, categoryMemberProgressionsList)

            } else  if (modulo == 1) { // 1 extra chart => max 9 charts on first ViewHolder ( example: 17 = 9 + 8)
                doSeparateData(9, results, categoryMemberProgressionsList)

            }

        } else { // Split by CHARTS_IDEAL_MAX_SIZE charts per ViewHolder

            doSeparateData(CHARTS_IDEAL_MAX_SIZE, results, categoryMemberProgressionsList)
        }

        chartsAdapter.setItemList(categoryMemberProgressionsList)

        // A new decoration is built on each call because the recycler view it decorates is freshly
        // inflated each time.
        if (categoryMemberProgressionsList.size > 1) {
            circlePagerItemDecoration = CirclePagerItemDecoration(AppThemeManager.mainColor, Color.LTGRAY)
            circlePagerItemDecoration?.let {
                recyclerView.addItemDecoration(it)
            }
        } else {
            circlePagerItemDecoration?.let {
                recyclerView.removeItemDecoration(it)
            }
        }
    }

    /**
     * Appends pages to dataList and returns that same list. With more than two pages, full pages
     * of 8 are emitted while more than 8 + maxNumberOnFirstCard items remain, and the remainder is
     * split into maxNumberOnFirstCard items plus the rest. For example, 20 with 7 gives 8, leaving
     * 12, which becomes 7+5.
     */
    private fun doSeparateData(maxNumberOnFirstCard: Int, inputList: List<CategoryMemberProgression>,  dataList: MutableList<List<CategoryMemberProgression>>): List<List<CategoryMemberProgression>> {

        val inputListSize = inputList.size

        // Sizes 9 and 17 are matched directly below, so they give one and two pages even though
        // their fractions just pass 1 and 2.
        val pages = inputListSize / CHARTS_IDEAL_MAX_SIZE.toFloat()

        if (pages <= 1 || inputListSize == 9) { // In case of 9 elements => 1.125 pages.
            dataList.add(inputList)
        } else if (pages <= 2 || inputListSize == 17)  { // In case of 17 elements => 2.125 pages.

            // Two pages: first maxNumberOnFirstCard items, then the rest. For example, 12 with 7
            // gives 7+5.
            dataList.add(inputList.subList(0, maxNumberOnFirstCard))
            dataList.add(inputList.subList(maxNumberOnFirstCard, inputListSize))

        } else if (pages > 2) {// In case of 18 elements => 2.25 pages.

            var start = 0
            while (inputListSize - start > CHARTS_IDEAL_MAX_SIZE + maxNumberOnFirstCard) {
                dataList.add(inputList.subList(start, start + CHARTS_IDEAL_MAX_SIZE))
                start += CHARTS_IDEAL_MAX_SIZE
            }
            dataList.add(inputList.subList(start, start + maxNumberOnFirstCard))
            dataList.add(inputList.subList(start + maxNumberOnFirstCard, inputListSize))
        }
        return dataList
    }

}
