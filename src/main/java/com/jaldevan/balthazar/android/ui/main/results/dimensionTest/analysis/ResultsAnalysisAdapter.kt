/*
 * Feeds a list of analysis messages, each paired with an optional media file, into rows built by
 * ResultsAnalysisItemViewHolder. Each holder gets the presenter and the insideJobContent flag,
 * which chooses the row layout.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis

import android.view.ViewGroup
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsAnalysisMvp
import kotlin.Pair

class ResultsAnalysisAdapter(private val presenter: ResultsAnalysisMvp.IPresenter, val insideJobContent: Boolean): BaseListAdapter<BaseListViewHolder<Pair<ApiTestAnalysisMessage, MediaWithFile?>>, Pair<ApiTestAnalysisMessage, MediaWithFile?>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Pair<ApiTestAnalysisMessage, MediaWithFile?>> {
        // viewType is ignored, so every row uses the same holder type.
        return ResultsAnalysisItemViewHolder.newInstance(parent.context, parent, presenter, insideJobContent)
    }

}
