/*
 * Adapter in which each item is one page of progressions. Every view holder it creates gets the
 * same isFakeScores flag, so all pages in a chart row are shown in the same mode.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.results

import android.view.ViewGroup
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

class RadarChartsResultsAdapter(private val isFakeScores: Boolean) : BaseListAdapter<RadarChartsResultsViewHolder, List<CategoryMemberProgression>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadarChartsResultsViewHolder {
        return RadarChartsResultsViewHolder.newInstance(parent.context, parent, isFakeScores)
    }
}
