/*
 * Defines the contract between the domain results view and its presenter. The presenter loads
 * results for a post. The view shows the post text and progress, then three score maps named top,
 * medium and worst, plus an optional list of dimension-score entries.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface ResultsDomainsMvp {
    interface IView: Mvp.IView {
        fun displayProgress()
        fun displayPostContent(content: String?)
        fun displayResults(top: Map<String, Float>,
                           medium: Map<String, Float>,
                           worst: Map<String, Float>,
                           mapDimensionSored: List<Map.Entry<Dimension, Int>>?)
    }

    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadResultsForPost(post: Post?)
    }
}
