/*
 * Contract between the results analysis view and its presenter. The presenter loads the results
 * for a post and tells the view to show progress, the analysis messages, or the post's HTML.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface ResultsAnalysisMvp {

    interface IView : Mvp.IView {
        /**
         * Each message comes with an optional media file, so it can be shown without one.
         */
        fun displayResults(resultsAnalysis: List<Pair<ApiTestAnalysisMessage, MediaWithFile?>>)
        fun displayPostContent(htmlContent: String?)
        fun displayProgress()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadResultsForPost(postToDisplay: Post?)

    }
}
